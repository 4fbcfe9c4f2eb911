/*
 * Radio selector for a NotificationSettingsEditor. The chosen index becomes the owner's
 * reminderType and then picks the sound layout mode.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;

import com.galletro.penocle.RadioSelector;

class ValueWheelListener extends RadioSelector {

	//view fields
	final NotificationSettingsEditor owner;

	ValueWheelListener(NotificationSettingsEditor parentOwner, View parentView, int id, String parentName, int buttonCount) {
		super(parentView, id, parentName, buttonCount);
		owner = parentOwner;
	}

	@Override
	public void onIndexSelected(int id) {
		owner.reminderType = id;
		owner.setSoundLayoutMode(id);
	}

}
