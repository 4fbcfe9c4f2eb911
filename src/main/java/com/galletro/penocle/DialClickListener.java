/*
 * Takes the minute value stored in the tapped dial cell's tag (1, 5, 10 … 55) and makes it the
 * picker's digit and highlighted cell.
 */
package com.galletro.penocle;

import android.view.View;
import android.view.View.OnClickListener;

class DialClickListener implements OnClickListener {
	final NotificationTimePicker picker;

	DialClickListener(NotificationTimePicker picker) {
		this.picker = picker;
	}	

	@Override
	public void onClick(View v) {
		int digit = (Integer) v.getTag();
		picker.setDigit(digit);
		picker.highlightDial(digit);
	}
}
