/*
 * On every broadcast it starts StartNotificationService, tagging the intent with the caller extra
 * that the service requires before it reschedules reminders.
 */
package com.galletro.penocle.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galletro.penocle.services.StartNotificationService;

public class PenocleRebootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i = new Intent(context, StartNotificationService.class);
		i.putExtra("caller", "PenocleRebootReceiver");
		context.startService(i);
	}
}
