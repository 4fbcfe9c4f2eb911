/*
 * Links the notification settings editor opened from a search row back to that row's click
 * listener and host. On confirm it compares the original note with the edited copy and passes the
 * result to a change saver built on the anchor's parent layout. On dismiss it re-enables host
 * headers and fires the note's alarms.
 */
package com.galletro.penocle;

import android.view.View;
import android.widget.LinearLayout;

import com.galletro.penocle.androidactivities.EditActivityAA;
import com.galletro.penocle.ui.listeners.NotificationSettingsEditor;

class RelativeNotificationPopupHandler 
extends NotificationSettingsEditor {
	
	final NotificationClickListener owner;
	
	// the clicked view of the activity
	final View anchor;
	
	RelativeNotificationPopupHandler(NotificationClickListener owner,
			EditActivityAA activity, View layout, Note item, View anchor) {
		super(activity, layout, item);
		this.owner = owner;	
		this.anchor = anchor;
	}

	@Override
	public void onConfirm() {
		// process the saving of this activity
		int result = owner.computeResult();
		// reminder is the inherited editor field; the edited copy comes from the owner listener.
		RelativeNotificationSaver saver = 
				new RelativeNotificationSaver(this, reminder, 
						owner.editedCopy, context, (LinearLayout)anchor.getParent());
		saver.showChangeDialog(result, 4, null);
	}

	@Override
	public void onDismissed() {
		// enable other clicking
		owner.host.headersEnabled = true;
		PenocleUtil.fireAlarms(context, 
        		reminder.getId());
	}

	
}
