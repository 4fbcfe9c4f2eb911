/*
 * Runs thirty seconds after a plain reminder with a long sound was posted. If the id is still
 * marked scheduled, the task clears the mark and reposts the notification silently with lights
 * only. If a dismissal already cleared the mark through onReceive, it does nothing.
 */
package com.galletro.penocle.receivers;

import android.app.PendingIntent;
import android.support.v4.app.NotificationCompat;

import com.galletro.penocle.ErrorLog;
import com.galletro.penocle.PenocleUtil;

class SoundAutoCancelTask implements Runnable {
	final PenocleActivityReminderReceiver receiver;
	final int notificationId;
	final NotificationCompat.Builder builder;

	SoundAutoCancelTask(final PenocleActivityReminderReceiver receiver,
	                    final int notificationId, NotificationCompat.Builder builder) {
		this.receiver = receiver;
		this.notificationId = notificationId;
		this.builder = builder;
	}

	@Override
	public void run() {
		if (receiver.notificationManager == null || !PenocleUtil.isScheduled(notificationId)) {
			return;
		}
		try {
			// The mark is removed first, and the delete intent is cleared below, so the reposted
			// notification no longer calls back into the receiver.
			PenocleUtil.removeScheduledId(notificationId);
			receiver.notificationManager.cancel(notificationId);
			builder.setDeleteIntent((PendingIntent)null);
			receiver.applySound(builder, null);
			builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
			receiver.notificationManager.notify(notificationId, builder.build());
		} catch (Exception e) {
			ErrorLog.logException("PenocleActivityReminderReceiver.registerSoundAutoCancellationIfNecessary", e);
		}
	}
}
