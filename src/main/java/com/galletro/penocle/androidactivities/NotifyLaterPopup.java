/*
 * Notification time picker opened by the notify-later button; confirming stops the sound, releases
 * PenocleDB unless PenocleUtil reports a holiday activity, and finishes the notification popup.
 */
package com.galletro.penocle.androidactivities;

import android.widget.LinearLayout;

import com.galletro.penocle.NotificationTimePicker;
import com.galletro.penocle.Note;
import com.galletro.penocle.PenocleDB;
import com.galletro.penocle.PenocleUtil;

class NotifyLaterPopup extends NotificationTimePicker
{
	final PopupNotifyLaterClickListener parent;

	NotifyLaterPopup(PopupNotifyLaterClickListener parent, LinearLayout container, PopupNotificationAA popup, Note backupItem, boolean isStart)
	{
		super(container, popup, backupItem, isStart);
		this.parent = parent;
	}
	
	@Override
	public void onConfirmed()
	{
		parent.popup.stopSoundIfNecessary();
		
		if(!PenocleUtil.getHasHolidayActivity()) PenocleDB.release();
			
		// close the window
		parent.popup.finish();
	}
	
	@Override
	public void onDismissed()
	{
		// Clearing stopRequested re-enables the notification popup's buttons, which
		// PopupNotifyLaterClickListener blocked when it opened this picker.
		parent.popup.stopRequested = false;
	}
}
