/*
 * Duration picker whose two outcomes both clear preferences.dirty, which
 * EditDefaultDurationClickListener set; only a selected time also calls updateActivityDuration.
 */
package com.galletro.penocle.androidactivities;

import android.widget.LinearLayout;

import com.galletro.penocle.DurationPickerPopup;

// duration picker popup for preferences
class EditDefaultDurationPopup extends DurationPickerPopup {
	final EditDefaultDurationClickListener parent;

	EditDefaultDurationPopup(EditDefaultDurationClickListener parent, LinearLayout container) {
		super(container);
		this.parent = parent;
	}

	@Override
	public void onTimeSelected()
	{
		this.parent.preferences.dirty = false;
		this.parent.preferences.updateActivityDuration();
	}
	
	@Override
	public void onDismissed()
	{
		// Without this, a dismissed popup would leave dirty set and every preference click on the
		// screen would keep being ignored.
		this.parent.preferences.dirty = false;	
	}
}
