/*
 * Radio list for the hour format row, created by PreferencesOptionClickListener whenever the row
 * expands; the chosen index is handed straight to setHourFormat on the owner's preferences.
 */
package com.galletro.penocle.androidactivities;

import android.view.View;

import com.galletro.penocle.RadioSelector;

class HourFormatOptionPicker extends RadioSelector {
	final PreferencesOptionClickListener owner;

	HourFormatOptionPicker(PreferencesOptionClickListener owner, View container, int current, String optionIDPrefix, int defaultOption) {
		super(container, current, optionIDPrefix, defaultOption);
		this.owner = owner;
	}

	@Override public void onIndexSelected(int index) {
		owner.preferences.setHourFormat(index, false);
	}

}
