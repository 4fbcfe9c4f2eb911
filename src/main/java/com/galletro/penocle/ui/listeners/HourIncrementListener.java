/*
 * Steps a minute label up by one. The start plus button changes the start minute, and any other
 * button changes the finish minute. The delta label and summary are refreshed afterwards.
 */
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
        if (owner.getPickerFlag()) return;
		String temp1;
		String temp2;
		int temp;
		if (button == owner.startMinutePlus) {
			// The start is read before the text changes, and goes to adjustFinishTime after the new
			// minute is set.
			int previous = owner.getStartMinutes(); 
			temp1 = owner.startMinuteText.getText().toString();
			temp = Integer.parseInt(temp1);
			// 59 wraps to 00 with no carry into the hour.
			if (temp < 59) temp++;
			else temp = 0;
			// For example, 8 becomes 9 and is shown as 09, while 9 becomes 10 and needs no
			// padding.
			if (temp < 10) temp1 = "0" + String.valueOf(temp);
			else temp1 = String.valueOf(temp);
			owner.startMinuteText.setText(temp1);
			owner.setStartMinute(temp1);
			owner.adjustFinishTime(previous, false);
		}
		else {
			temp2 = owner.finishMinuteText.getText().toString();
			temp = Integer.parseInt(temp2);
			// The finish wraps the same way but is not passed to adjustFinishTime.
			if (temp < 59) temp++;
			else temp = 0;
			if (temp < 10) temp2 = "0" + String.valueOf(temp);
			else temp2 = String.valueOf(temp);
			owner.finishMinuteText.setText(temp2);
			owner.setFinishMinute(temp2);
		}
		owner.updateDeltaLabel();
		owner.updateSummary();
		return;
	}
}
