/*
 * Reschedules stored reminders, but only when the caller extra names PenocleRebootReceiver. It
 * starts the search at the saved shutdown time if ReminderUtil.isWithinThreeDays accepts it,
 * otherwise at the current time. It then schedules reminders for each note the database returns,
 * passing the shutdown time along.
 */
package com.galletro.penocle.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galletro.penocle.ErrorLog;
import com.galletro.penocle.Note;
import com.galletro.penocle.PenocleDB;
import com.galletro.penocle.ReminderUtil;

import java.util.Calendar;

public class StartNotificationService extends IntentService{

	public StartNotificationService() {
		super("StartNotificationService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try{
			if(intent != null && intent.getExtras() != null){
				String caller = intent.getExtras().getString("caller");
				if(caller != null && caller.equals("PenocleRebootReceiver")){
					Calendar cal = Calendar.getInstance();
					long oldTime;
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
					// A missing key gives 0, which is passed unchanged to isWithinThreeDays and
					// scheduleReminders.
					if (sp.contains("shutdownTime")){
						oldTime = sp.getLong("shutdownTime", 0);
					}
					else{
						oldTime = 0L;
					}
					// When accepted, the query starts from the shutdown moment rather than the
					// current time.
					if(ReminderUtil.isWithinThreeDays(cal, oldTime)){
						cal.setTimeInMillis(oldTime);
					}
					Note[] notesWithReminders=PenocleDB.getInstance(this).getActivitiesWithFutureNotifications(cal);
					// A null result schedules nothing; any exception is only logged.
					if(notesWithReminders != null){
						for(Note e:notesWithReminders){
							ReminderUtil.scheduleReminders(e, StartNotificationService.this, oldTime);
						}
					}
				}
			}
		}
		catch (Exception ex){
			ErrorLog.logException("StartNotificationService.onHandleIntent", ex);
		}

	}
}
