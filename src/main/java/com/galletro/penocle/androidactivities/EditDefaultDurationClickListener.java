/*
 * Opens the default activity duration popup from the preferences screen: the click sets
 * preferences.dirty, calls hideOptionLayouts, inflates the duration popup layout and hands it to
 * EditDefaultDurationPopup, which clears dirty again when a time is picked or the popup is
 * dismissed.
 */
package com.galletro.penocle.androidactivities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galletro.penocletrial.R;

class EditDefaultDurationClickListener implements View.OnClickListener {
	final PreferencesAA preferences;
	EditDefaultDurationClickListener(PreferencesAA preferences) { this.preferences = preferences; }
	@Override public void onClick(View view)
	{
		// A click while dirty is already set is ignored, so a second popup cannot be stacked on an
		// open one.
		if(!this.preferences.dirty)
		{
			this.preferences.dirty = true;
			this.preferences.hideOptionLayouts();
			// create the popup view
			LayoutInflater inflater = (LayoutInflater) this.preferences.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout durationPopupLayout = (LinearLayout)inflater.inflate(R.layout.edit_default_activity_duration_popup, (LinearLayout) this.preferences.findViewById(R.id.editDefaultActivityDurationPopupLayout));
			new EditDefaultDurationPopup(this, durationPopupLayout);
		}
	}
	
}
