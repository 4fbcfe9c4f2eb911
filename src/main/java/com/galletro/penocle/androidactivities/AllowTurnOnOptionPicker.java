/*
 * Radio list for the allow-turn-on row, built by PreferencesOptionClickListener each time that row
 * opens; the selected index goes unchanged to setAllowTurnOn on the owner's preferences.
 */
package com.galletro.penocle.androidactivities;

import android.view.View;

import com.galletro.penocle.RadioSelector;

class AllowTurnOnOptionPicker extends RadioSelector {
	final PreferencesOptionClickListener owner;

	AllowTurnOnOptionPicker(PreferencesOptionClickListener owner, View container, int current, String optionIDPrefix, int defaultOption) {
		super(container, current, optionIDPrefix, defaultOption);
		this.owner = owner;
	}

	@Override public void onIndexSelected(int index) {
		owner.preferences.setAllowTurnOn(index, false);
	}

}
