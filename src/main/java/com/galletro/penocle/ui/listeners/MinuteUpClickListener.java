/*
 * Steps the minute digit up by one on click, wrapping 59 to "00" and zero-padding single digits (8
 * becomes "09"). It then shows the text and passes it to setMinute, and does nothing while the
 * popup is dismissing.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;

class MinuteUpClickListener implements View.OnClickListener {

	final NotificationPopup owner;

	MinuteUpClickListener(NotificationPopup owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {

		if (!owner.dismissing) {

			owner.isPopupShowing();

			int currentMinute = Integer.parseInt(owner.minuteDigit.getText().toString());
			String newValue;

			if (currentMinute < 59) {
				currentMinute += 1;
				if (currentMinute < 10) {
					newValue = "0" + String.valueOf(currentMinute);
				} else {
					newValue = String.valueOf(currentMinute);
				}
			} else {
				newValue = "00";
			}

			owner.minuteDigit.setText(newValue);
			owner.setMinute(newValue);

		}

	}

}
