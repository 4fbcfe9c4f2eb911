/*
 * Takes the relative notification popup's results and passes them to the editor, reached through
 * owner.owner.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;

import com.galletro.penocle.Note;
import com.galletro.penocle.androidactivities.EditActivityAA;

class RelativeNotificationPopupListener extends NotificationTimeEditor {

	//common view fields
	final RelativeNotificationListener owner;

	RelativeNotificationPopupListener(RelativeNotificationListener parentEditor, EditActivityAA parentActivity,
			View parentView, Note parentTimes, boolean useUnique) {
		super(parentActivity, parentView, parentTimes, useUnique);
		owner = parentEditor;
	}
	
	/**
	 * Clears the flag that RelativeNotificationListener set before opening the popup.
	 */
	@Override
	public void onDismissed() {
		owner.owner.setPickerFlag(false);
	}
	
	@Override
	public void onConfirm() {
		// Refreshes the reminder label that matches useStartOffset, then the alarm icon.
		if (this.useStartOffset) owner.owner.updateStartReminderText();
		else owner.owner.updateFinishReminderText();
		// The alarm icon is refreshed after either reminder label.
		owner.owner.updateAlarmIcon();
	}
}
