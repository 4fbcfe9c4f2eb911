/*
 * Forwards each popup dismissal, after OK or Cancel alike, to the picker's onDismissed hook.
 */
package com.galletro.penocle;

import android.widget.PopupWindow.OnDismissListener;

class PickerDismissListener implements OnDismissListener {
	final NotificationTimePicker picker;

	PickerDismissListener(NotificationTimePicker picker) {
		this.picker = picker;
	}	

	@Override
	public void onDismiss() {
		picker.onDismissed();
	}
}
