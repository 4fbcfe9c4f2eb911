/*
 * Reposts a pending-style reminder silently thirty seconds after it was shown with a long sound,
 * which cuts that sound short. The task does nothing when the receiver never got a manager, or
 * when the id is no longer registered as a pending intent.
 */
package com.galletro.penocle.receivers;

import android.app.PendingIntent;
import android.support.v4.app.NotificationCompat;

import com.galletro.penocle.ErrorLog;
import com.galletro.penocle.PenocleUtil;

class PendingSoundAutoCancelTask implements Runnable {
	final PenocleActivityReminderReceiver receiver;
	final int notificationId;
	final NotificationCompat.Builder builder;

	PendingSoundAutoCancelTask(final PenocleActivityReminderReceiver receiver,
	                           final int notificationId, NotificationCompat.Builder builder) {
		this.receiver = receiver;
		this.notificationId = notificationId;
		this.builder = builder;
	}

	@Override
	public void run() {
		// The id leaves the pending registry when the delete broadcast comes back into onReceive,
		// so a notification the user already dismissed is not posted again.
		if (receiver.notificationManager == null || !PenocleUtil.isPendingIntentId(notificationId)) {
			return;
		}
		try {
			// The notification is cancelled and then posted again under the same id, with the
			// delete intent cleared and the sound nulled, so only lights remain.
			receiver.notificationManager.cancel(notificationId);
			builder.setDeleteIntent((PendingIntent) null);
			receiver.applySound(builder, null);
			builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
			receiver.notificationManager.notify(notificationId, builder.build());
		} catch (Exception e) {
			ErrorLog.logException("PenocleActivityReminderReceiver.registerPendingSoundAutoCancellationIfNecessary", e);
		}
	}
}
