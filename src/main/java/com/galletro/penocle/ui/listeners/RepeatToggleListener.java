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
        if (owner.getPickerFlag()) return;
		// Syncs the reminders for the date toggle. The box takes the opposite of the current no-date check.
		owner.syncReminderState(true);
		boolean checked = owner.isNoDateChecked();
		owner.setNoDate(!checked);
		owner.updateAlarmPanelVisibility();
		owner.updateSummary();
	}
}
