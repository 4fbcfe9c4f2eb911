package com.galletro.penocle.ui.listeners;

import android.view.View;
import android.widget.TextView;

class AmPmSelectListener implements View.OnClickListener {
	
	//common view fields
	final TimePropertiesEditor owner;
	
	AmPmSelectListener(TimePropertiesEditor parentEditor) {
		owner = parentEditor;
	}
	
	@Override
	public void onClick(View button) {
        if (owner.getPickerFlag()) return;
		String temp1;
		int temp;
		temp1 = ((TextView) button).getText().toString();
		// Same two-digit padding as for the start hour, here compared with finishHourText.
		if (owner.use24HourClock && temp1.length() == 1) temp1 = "0" + temp1;
		// tapping the current hour again moves it by 12 hours
		if (temp1.equals(owner.finishHourText.getText().toString()) && owner.use24HourClock) {
			temp = Integer.parseInt(temp1);
			// For example, 23 becomes 11 and 03 becomes 15. The finish is not adjusted
			// for this value.
			if (temp < 12) temp += 12;
			else temp -= 12;
			temp1 = String.valueOf(temp);
			if (temp1.length() == 1) temp1 = "0" + temp1;
		}
		owner.finishHourText.setText(temp1);
		owner.setFinishHour(temp1);
		owner.updateDeltaLabel();
		owner.updateSummary();
		return;
	}
}
