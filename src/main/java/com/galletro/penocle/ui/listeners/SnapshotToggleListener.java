/*
 * Toggles the note's no-time state. While time is off, the start and finish times are kept in
 * extraIntA and extraIntB, so they are put back when time is turned on again.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;

class SnapshotToggleListener implements View.OnClickListener {

	//common view fields
	final TimePropertiesEditor owner;
	
	SnapshotToggleListener(TimePropertiesEditor parentEditor) {
		owner = parentEditor;
	}
	
	@Override
	public void onClick(View button) {
		if (owner.getPickerFlag()) return;
		owner.syncReminderState(false);
		boolean checked = owner.isNoTimeChecked();
		if (!checked) {
			owner.extraIntA = owner.activityTimes.getStartTime();
			owner.extraIntB = owner.activityTimes.getFinishTime();
		}
		else {
			owner.activityTimes.setStartTime(owner.extraIntA);
			owner.activityTimes.setFinishTime(owner.extraIntB);
		}
		// setNoTime runs after the times are saved or restored, and before the views are rebuilt.
		owner.setNoTime(!checked);
		owner.initViews();
		owner.updateFinishDisplay(false);
		owner.updateDeltaLabel();
		owner.updateAlarmPanelVisibility();
		owner.updateSummary();
	}
}
