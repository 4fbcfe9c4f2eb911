/*
 * Sets the start hour from a tapped hour label. adjustFinishTime then updates the finish using the
 * start read before the change. Finally the delta label and summary are refreshed.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;
import android.widget.TextView;

class HourSelectListener implements View.OnClickListener {
	
	//common view fields
	final TimePropertiesEditor owner;
	
	HourSelectListener(TimePropertiesEditor parentEditor) {
		owner = parentEditor;
	}
	
	@Override
	public void onClick(View button) {
        if (owner.getPickerFlag()) return;
		String temp1;
		int temp;
		int previous = owner.getStartMinutes();
		temp1 = ((TextView) button).getText().toString();
		// In 24-hour mode, 7 becomes 07 so it can match the two-digit start label.
		if (owner.use24HourClock && temp1.length() == 1) temp1 = "0" + temp1;
		// tapping the current hour again moves it by 12 hours
		if (temp1.equals(owner.startHourText.getText().toString()) && owner.use24HourClock) {
			temp = Integer.parseInt(temp1);
			// For example, tapping 07 while the start is 07 gives 19, and tapping 19 gives 07.
			if (temp < 12) temp += 12;
			else temp -= 12;
			temp1 = String.valueOf(temp);
			if (temp1.length() == 1) temp1 = "0" + temp1;
		}
		owner.startHourText.setText(temp1);
		owner.setStartHour(temp1);
		owner.adjustFinishTime(previous, false);
		owner.updateDeltaLabel();
		owner.updateSummary();
		return;
	}
}
