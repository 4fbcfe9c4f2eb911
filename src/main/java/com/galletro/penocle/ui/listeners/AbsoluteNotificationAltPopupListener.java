/*
 * Receives the results of the absolute notification settings popup and reports them to the editor,
 * which it reaches as owner.owner, the TimePropertiesEditor held by the listener that opened the
 * popup.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;

import com.galletro.penocle.Note;
import com.galletro.penocle.androidactivities.EditActivityAA;

class AbsoluteNotificationAltPopupListener extends NotificationSettingsEditor {

	//common view fields
	final AbsoluteNotificationAltListener owner;

	AbsoluteNotificationAltPopupListener(AbsoluteNotificationAltListener parentEditor, EditActivityAA parentActivity,
			View parentView, Note parentTimes) {
		super(parentActivity, parentView, parentTimes);
		owner = parentEditor;
	}
	
	/**
	 * Clearing the flag here re-enables the editor's guarded listeners once the popup closes.
	 */
	@Override
	public void onDismissed() {
		owner.owner.setPickerFlag(false);
	}
	
	/**
	 * Refreshes the undefined reminders first, then the alarm icon.
	 */
	@Override
	public void onConfirm() {
		owner.owner.updateUndefinedReminders();
		owner.owner.updateAlarmIcon();
	}
}
