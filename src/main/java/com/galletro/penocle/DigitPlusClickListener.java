/*
 * Raises the digit by one from the value held in the digit view's tag; setDigit rejects 60, so the
 * digit stops at 59.
 */
package com.galletro.penocle;

import android.view.View;
import android.view.View.OnClickListener;

class DigitPlusClickListener implements OnClickListener {
	final NotificationTimePicker picker;

	DigitPlusClickListener(NotificationTimePicker picker) {
		this.picker = picker;
	}

	@Override
	public void onClick(View v) {
		int currentNumber = (Integer) picker.digitView.getTag();
		picker.setDigit(currentNumber + 1);
	}
}
