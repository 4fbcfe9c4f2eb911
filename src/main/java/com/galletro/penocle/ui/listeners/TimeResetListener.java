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
        if (owner.isPickerFlag()) return;
		// Both AM/PM buttons clear the start hour and refresh its label. Any other button clears
		// the extra value instead.
		if (button == owner.startAmPmPlus || button == owner.startAmPmMinus) {
			int temp = owner.applyChanges();
			owner.clearActivityHour();
			owner.updateHourLabel(temp, false);
		}
		else owner.clearActivityExtra();
		owner.onTimeChanged();
		owner.updateSummary();
	}
}
