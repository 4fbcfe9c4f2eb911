/*
 * Steps a minute label down by one. The start minute changes when the start minus button is
 * tapped, and the finish minute changes otherwise. Only a start change moves the finish along
 * through adjustFinishTime.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;

class HourDecrementListener implements View.OnClickListener {

	//common view fields
	final TimePropertiesEditor owner;
	
	HourDecrementListener(TimePropertiesEditor parentEditor) {
		owner = parentEditor;
	}
	
	@Override
	public void onClick(View button) {
        if (owner.getPickerFlag()) return;
		String temp1;
		String temp2;
		int temp;
		if (button == owner.startMinuteMinus) {
			// The start is read before the text changes, and goes to adjustFinishTime afterwards.
			int previous = owner.getStartMinutes();
			temp1 = owner.startMinuteText.getText().toString();
			temp = Integer.parseInt(temp1);
			// Wraps from 00 to 59 without touching the hour.
			if (temp > 0) temp--;
			else temp = 59;
			// Pads to two digits: 10 becomes 9 and is shown as 09.
			if (temp < 10) temp1 = "0" + String.valueOf(temp);
			else temp1 = String.valueOf(temp);
			owner.startMinuteText.setText(temp1);
			owner.setStartMinute(temp1);
			owner.adjustFinishTime(previous, false);
		}
		else {
			temp2 = owner.finishMinuteText.getText().toString();
			temp = Integer.parseInt(temp2);
			if (temp > 0) temp--;
			else temp = 59;
			if (temp < 10) temp2 = "0" + String.valueOf(temp);
			else temp2 = String.valueOf(temp);
			owner.finishMinuteText.setText(temp2);
			owner.setFinishMinute(temp2);
		}
		// Both branches end by refreshing the delta label and the summary.
		owner.updateDeltaLabel();
		owner.updateSummary();
	}
}
