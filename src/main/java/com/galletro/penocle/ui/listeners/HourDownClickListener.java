/*
 * Steps the popup's hour digit down by one on click, ignoring clicks while the popup is
 * dismissing, then shows the new text and passes it to setHour.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;

class HourDownClickListener implements View.OnClickListener {

	final NotificationPopup owner;

	HourDownClickListener(NotificationPopup owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {

		if (!owner.dismissing) {

			owner.isPopupShowing();

			int currentHour = Integer.parseInt(owner.hourDigit.getText().toString());
			String newValue;

			if (owner.use24HourFormat) {

				// In 24-hour mode 0 wraps to "23" and values keep two digits, so 10 becomes "09".
				if (currentHour == 0) {
					newValue = "23";
				} else {

					currentHour -= 1;
					if (currentHour < 10) {
						newValue = "0" + String.valueOf(currentHour);
					} else {
						newValue = String.valueOf(currentHour);
					}

				}

			}

			else {
				// In 12-hour mode 1 wraps to "12" and other values drop by one without padding.
				if (currentHour < 2) {
					newValue = "12";
				} else {
					currentHour -= 1;
					newValue = String.valueOf(currentHour);
				}
			}

			owner.hourDigit.setText(newValue);
			owner.setHour(newValue);

		}

	}

}
