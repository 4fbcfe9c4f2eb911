/*
 * Opens the note sheet color picker on the preferences screen, unless another option editor is
 * already open. It sets the shared dirty flag and hides the other option layouts. It then inflates
 * the popup into the editNoteSheetColorLayout container and hands it to NoteSheetColorPopup, which
 * clears the flag when dismissed.
 */
package com.galletro.penocle.androidactivities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galletro.penocle.Colors;
import com.galletro.penocletrial.R;

class NoteSheetColorClickListener implements View.OnClickListener {

	final PreferencesAA activity;

	NoteSheetColorClickListener(PreferencesAA activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (!activity.dirty) {
			activity.dirty = true;
			activity.hideOptionLayouts();
			LayoutInflater layoutInflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout layout = (LinearLayout) layoutInflater.inflate(
					R.layout.edit_note_sheet_color_popup,
					(LinearLayout) activity
							.findViewById(R.id.editNoteSheetColorLayout));
			// Passes the stored default color of notes as the current selection and
			// Colors.defaultColor as the picker's defaultColor argument.
			new NoteSheetColorPopup(this, layout,
					activity.preferenceStore.getDefaultColorOfNotes(),
					Colors.defaultColor);
		}
	}
}
