/*
 * Color picker callbacks for the note sheet color. A selected color goes to the activity's
 * setNoteSheetColor, and dismissal clears the activity's dirty flag so that another option popup
 * can open.
 */
package com.galletro.penocle.androidactivities;

import android.widget.LinearLayout;

import com.galletro.penocle.ColorPickerPopup;

class NoteSheetColorPopup extends ColorPickerPopup {

	final NoteSheetColorClickListener clickListener;

	NoteSheetColorPopup(NoteSheetColorClickListener clickListener,
			LinearLayout layout, int selectedColor, int defaultColor) {
		super(layout, selectedColor, defaultColor);
		this.clickListener = clickListener;
	}

	@Override
	public void onColorSelected(int color) {
		clickListener.activity.setNoteSheetColor(color, false);
	}
	
	@Override
	public void onDismissed() {
		clickListener.activity.dirty = false;
	}
}
