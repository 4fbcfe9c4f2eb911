/*
 * Steps the hour digit up by one on click. In 24-hour mode 23 wraps to "00" and single digits are
 * zero-padded, so 8 becomes "09". In 12-hour mode 12 wraps to "1" with no padding. The new text is
 * shown and passed to setHour.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;

class HourUpClickListener implements View.OnClickListener {

	final NotificationPopup owner;

	HourUpClickListener(NotificationPopup owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {

		if (!owner.dismissing) {

			// NotificationTimeEditor's version of this call switches its option picker to the
			// absolute-time choice.
			owner.isPopupShowing();

			int currentHour = Integer.parseInt(owner.hourDigit.getText().toString());
			String newValue;

			if (owner.use24HourFormat) {
				if (currentHour == 23) {
					newValue = "00";
				} else {
					currentHour += 1;
					if (currentHour < 10) {
						newValue = "0" + String.valueOf(currentHour);
					} else {
						newValue = String.valueOf(currentHour);
					}
				}
			} else {
				if (currentHour < 12) {
					currentHour += 1;
					newValue = String.valueOf(currentHour);
				} else {
					newValue = "1";
				}
			}

			owner.hourDigit.setText(newValue);
			owner.setHour(newValue);

		}

	}

}
