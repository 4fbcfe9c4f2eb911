/*
 * Notification time picker callbacks for EditDefaultTimeClickListener's preferences activity.
 * Confirming clears the dirty flag and then applies the time through updateNotificationTime.
 * Dismissing only clears the flag, so another option popup can open.
 */
package com.galletro.penocle.androidactivities;

import android.widget.LinearLayout;

import com.galletro.penocle.NotificationTimePicker;

class LayoutPopupCallback extends NotificationTimePicker {

	final EditDefaultTimeClickListener owner;

	LayoutPopupCallback(EditDefaultTimeClickListener owner, LinearLayout layout) {
		super(layout);
		this.owner = owner;
	}

	@Override
	public void onConfirmed() {
		owner.preferences.dirty = false;
		owner.preferences.updateNotificationTime();
	}

	@Override
	public void onDismissed() {
		owner.preferences.dirty = false;
	}
}
