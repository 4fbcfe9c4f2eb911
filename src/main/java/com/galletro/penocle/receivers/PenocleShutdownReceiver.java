/*
 * Records the current wall-clock time in the default shared preferences under "shutdownTime" on
 * each broadcast it receives, overwriting any earlier value.
 */
package com.galletro.penocle.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Stores the shutdown time, from which StartNotificationService reschedules after the reboot.
 */
public class PenocleShutdownReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putLong("shutdownTime", System.currentTimeMillis());
		// commit() writes synchronously, so the value is stored before onReceive returns.
		editor.commit();
	}
}
