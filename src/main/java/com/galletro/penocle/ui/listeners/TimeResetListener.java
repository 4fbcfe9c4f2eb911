package com.galletro.penocle.ui.listeners;

import android.view.View;

class TimeResetListener implements View.OnClickListener {

	//common view fields
	final TimePropertiesEditor owner;
	
	TimeResetListener(TimePropertiesEditor parentEditor) {
		owner = parentEditor;
	}
	
	@Override
	public void onClick(View button) {
        if (owner.getPickerFlag()) return;
		// Both start AM/PM buttons toggle the start AM/PM and move the finish along. Any other
		// button toggles the finish AM/PM instead.
		if (button == owner.startAmPmPlus || button == owner.startAmPmMinus) {
			int temp = owner.getStartMinutes();
			owner.toggleStartAmPm();
			owner.adjustFinishTime(temp, false);
		}
		else owner.toggleFinishAmPm();
		owner.updateDeltaLabel();
		owner.updateSummary();
	}
}
