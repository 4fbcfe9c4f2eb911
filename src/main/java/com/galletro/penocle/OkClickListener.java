/*
 * Handles OK in this order: save the chosen time, close the popup (which runs onDismissed), then
 * call onConfirmed.
 */
package com.galletro.penocle;

import android.view.View;
import android.view.View.OnClickListener;

class OkClickListener implements OnClickListener {
	final NotificationTimePicker picker;

	OkClickListener(NotificationTimePicker picker) {
		this.picker = picker;
	}	

	@Override
	public void onClick(View v) {
		picker.saveValues();
		picker.popupWindow.dismiss();
		picker.onConfirmed();
	}
}
