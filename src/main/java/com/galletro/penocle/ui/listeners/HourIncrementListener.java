package com.galletro.penocle.ui.listeners;

import android.view.View;

class HourIncrementListener implements View.OnClickListener {
	
	//common view fields
	final TimePropertiesEditor owner;
	
	HourIncrementListener(TimePropertiesEditor parentEditor) {
		owner = parentEditor;
	}
	
	@Override
	public void onClick(View button) {
        // Taps are ignored while a picker popup is open.
        if (owner.isPickerFlag()) return;
		String temp1;
		String temp2;
		int temp;
		if (button == owner.startMinutePlus) {
			// applyChanges runs before the text is read, and its result goes to updateHourLabel
			// after the new minute is set.
			int previous = owner.applyChanges(); 
			temp1 = owner.startMinuteText.getText().toString();
			temp = Integer.parseInt(temp1);
			// 59 wraps to 0 and the hour is left alone. Values below 10 are padded, so 5 becomes
			// "06".
			if (temp < 59) temp++;
			else temp = 0;
			if (temp < 10) temp1 = "0" + String.valueOf(temp);
			else temp1 = String.valueOf(temp);
			owner.startMinuteText.setText(temp1);
			owner.selectStartMinute(temp1);
			owner.updateHourLabel(previous, false);
		}
		else {
			temp2 = owner.finishMinuteText.getText().toString();
			temp = Integer.parseInt(temp2);
			if (temp < 59) temp++;
			else temp = 0;
			if (temp < 10) temp2 = "0" + String.valueOf(temp);
			else temp2 = String.valueOf(temp);
			owner.finishMinuteText.setText(temp2);
			owner.selectFinishMinute(temp2);
		}
		owner.onTimeChanged();
		owner.updateSummary();
		return;
	}
}
