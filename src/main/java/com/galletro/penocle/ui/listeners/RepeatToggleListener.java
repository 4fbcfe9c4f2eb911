package com.galletro.penocle.ui.listeners;

import android.view.View;

class RepeatToggleListener implements View.OnClickListener {

	//common view fields
	final TimePropertiesEditor owner;
	
	RepeatToggleListener(TimePropertiesEditor parentEditor) {
		owner = parentEditor;
	}
	
	@Override
	public void onClick(View button) {
        if (owner.isPickerFlag()) return;
		// Marks the date toggle. The icon takes the opposite of the current no-date check.
		owner.setDateToggled(true);
		boolean checked = owner.isNoDateChecked();
		owner.updateRepeatIcon(!checked);
		owner.updateAlarmPanelVisibility();
		owner.updateSummary();
	}
}
