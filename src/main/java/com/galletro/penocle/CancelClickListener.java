/*
 * Closes the picker's popup without saving; the dismiss listener set on the window then runs the
 * picker's onDismissed hook.
 */
package com.galletro.penocle;

import android.view.View;
import android.view.View.OnClickListener;

class CancelClickListener implements OnClickListener {
	final NotificationTimePicker picker;

	CancelClickListener(NotificationTimePicker picker) {
		this.picker = picker;
	}	

	@Override
	public void onClick(View v) {
		picker.popupWindow.dismiss();
	}
}
