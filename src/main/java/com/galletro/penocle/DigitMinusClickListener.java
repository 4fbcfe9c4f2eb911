/*
 * Lowers the digit by one from the value held in the digit view's tag; setDigit rejects 0, so the
 * digit stops at 1.
 */
package com.galletro.penocle;

import android.view.View;
import android.view.View.OnClickListener;

class DigitMinusClickListener implements OnClickListener {
	final NotificationTimePicker picker;

	DigitMinusClickListener(NotificationTimePicker picker) {
		this.picker = picker;
	}	

	@Override
	public void onClick(View v) {
		int currentNumber = (Integer) picker.digitView.getTag();
		picker.setDigit(currentNumber - 1);
	}
}
