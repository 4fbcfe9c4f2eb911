/*
 * Radio list for the notification type row, created by PreferencesOptionClickListener whenever
 * that row expands; the selected index is handed straight to setDefaultNotificationType on the
 * owner's preferences.
 */
package com.galletro.penocle.androidactivities;

import android.view.View;

import com.galletro.penocle.RadioSelector;

class NotificationTypeOptionPicker extends RadioSelector {
	final PreferencesOptionClickListener owner;

	NotificationTypeOptionPicker(PreferencesOptionClickListener owner, View container, int current, String optionIDPrefix, int defaultOption) {
		super(container, current, optionIDPrefix, defaultOption);
		this.owner = owner;
	}

	@Override public void onIndexSelected(int index) {
		owner.preferences.setDefaultNotificationType(index, false);
	}

}
