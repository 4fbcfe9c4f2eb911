/*
 * Turns a reminder alarm broadcast into a status-bar notification for a stored note. onReceive
 * reads the task id and the start/finish flag and derives a signed notification id. A repeat
 * delivery for an id already marked scheduled or pending only clears those marks. Otherwise it
 * loads the note and either shows it now or, when a reminder was shown under a second ago, defers
 * showNotification through ReminderRunnable with sound suppressed. showNotification picks a
 * pending, plain or popup style and may hand its builder to SoundAutoCancelTask or
 * PendingSoundAutoCancelTask, which repost it silently through the shared notificationManager
 * field.
 */
package com.galletro.penocle.receivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.galletro.penocle.CalendarUtils;
import com.galletro.penocle.ErrorLog;
import com.galletro.penocle.Note;
import com.galletro.penocle.NoteDisplayOptions;
import com.galletro.penocle.PenocleDB;
import com.galletro.penocle.PenocleUtil;
import com.galletro.penocle.ReminderUtil;
import com.galletro.penocle.SoundUtil;
import com.galletro.penocle.androidactivities.NotificationRouterAA;
import com.galletro.penocle.androidactivities.PopupNotificationAA;
import com.galletro.penocletrial.R;

import java.util.Calendar;

public class PenocleActivityReminderReceiver extends BroadcastReceiver {
	/**
	 * Set to true only by getNotificationSound, and only for long-length sound options, so
	 * getNotificationSound must run before showNotification reads this flag, as it does.
	 */
	private boolean autoCancelSound = false;
	private PenocleDB db;
	private String taskId;
	private boolean isStartNotification;
	private boolean suppressSound;
	private Note note;
	private int notificationId;
	/**
	 * Package-visible so the delayed tasks can cancel and repost through it. It stays null until
	 * the missing-note branch or showNotification assigns it, and the tasks return early while it
	 * is null.
	 */
	NotificationManager notificationManager;
	/**
	 * Context and intent are kept so that a deferred showNotification, run later by
	 * ReminderRunnable, still has them; the intent is reused as the delete broadcast.
	 */
	private Context context;
	private Intent intent;


	/**
	 * Builds the pending-style title: the tag name, or else an activity label for dated, timed
	 * notes and a note label otherwise. Only dated, timed notes get " (start - finish)" appended;
	 * for example a tag named Work gives "Work (<start> - <finish>)".
	 */
	private String buildNotificationTitle(Note e, Context ctx) {
		StringBuilder notificationTitle = new StringBuilder();
		if(e.getTag() != null){
			notificationTitle.append(e.getTag().getName());
		}
		else{
			if (!e.isUndated() && !e.isUntimed()) {
				notificationTitle.append(ctx.getString(R.string.notification_activity_uppercase_label));
			} else {
				notificationTitle.append(ctx.getString(R.string.edit_activity_note_tab));
			}
		}
		if(!e.isUntimed() && !e.isUndated()){
			String start = PenocleUtil.formatTimeAuto(ctx, e.getStartTime());
			String finish = PenocleUtil.formatTimeAuto(ctx, e.getFinishTime());
			notificationTitle.append(" (").append(start).append(" - ").append(finish).append(")");
		}
		return notificationTitle.toString();
	}

	final void showNotification() {
		try {
			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			// Undated notes route by taskId with action 1; dated notes carry the reminder base
			// calendar with action 2 and no task id.
			Intent vcIntent = new Intent(context, NotificationRouterAA.class);
			vcIntent.putExtra("notificationId", notificationId);
			if (note.isUndated()) {
				vcIntent.putExtra("notificationActionID", 1);
				vcIntent.putExtra("taskId", taskId);
			} else {
				vcIntent.putExtra("virtualCalendar", ReminderUtil.getReminderBase(note, isStartNotification));
				vcIntent.putExtra("notificationActionID", 2);
			}
			Uri notificationSound = getNotificationSound(note, context, isStartNotification);
			// Assigned before any branch so that the delayed tasks, which read this field, find a
			// manager.
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setSmallIcon(R.drawable.icon);
			builder.setAutoCancel(true);
			builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
			// setDefaults replaces the earlier value, so in vibrate mode the defaults become
			// lights plus vibration.
			if(am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE){
				builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS | NotificationCompat.DEFAULT_VIBRATE);
			}
			// Pending mode posts generic pending text with a delete broadcast instead of a content
			// intent. Its pending-intent registry entry is what PendingSoundAutoCancelTask checks
			// and what onReceive consumes when the dismissal comes back.
			if(PenocleUtil.getAlarmsPending()){
				PendingIntent actionIntent;
				// Using notificationId as the request code gives separate PendingIntents for the
				// start and finish reminders of one task, since their ids differ in sign.
				actionIntent = PendingIntent.getBroadcast(
						context,
						notificationId,
						intent,
						0);
				builder.setDeleteIntent(actionIntent);
				PenocleUtil.addPendingIntent(notificationId, actionIntent);
				builder.setContentTitle(buildNotificationTitle(note, context));
				builder.setContentText(context.getString(R.string.edit_pending_notification));
				applySound(builder, notificationSound);
				notificationManager.notify(notificationId, builder.build());
				// The scheduled mark is added only for long sounds; the delayed task is requested
				// either way but its register method returns unless autoCancelSound is set.
				if(autoCancelSound){
					PenocleUtil.addScheduledId(notificationId);
				}
				registerPendingSoundAutoCancellation(builder, notificationId);
			}
			else{
				fillNotificationText(note, context, isStartNotification, builder);
				builder.setContentIntent(PendingIntent.getActivity(context, notificationId, vcIntent, 0));
				// hasSound returns the popup-style setting, so the popup branch runs only when
				// sound is not suppressed. A deferred reminder therefore always takes the plain
				// branch.
				if(suppressSound || !hasSound(note, isStartNotification)){
					// With a long sound, the delete broadcast plus the scheduled mark let
					// onReceive recognise a user dismissal. SoundAutoCancelTask also checks the
					// mark before reposting.
					if(autoCancelSound){
						builder.setDeleteIntent(PendingIntent.getBroadcast(
								context,
								notificationId,
								intent,
								0));
						PenocleUtil.addScheduledId(notificationId);
					}
					applySound(builder, notificationSound);
					notificationManager.notify(notificationId, builder.build());
					registerSoundAutoCancellation(builder, notificationId);
				}
				else{
					// The popup branch posts the notification without calling applySound and
					// passes the sound URI to PopupNotificationAA. The activity needs a new task
					// because a receiver context has no activity stack.
					Intent badIntent = new Intent(context, PopupNotificationAA.class );
					badIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					badIntent.putExtra("taskId", taskId);
					badIntent.putExtra("isStartNotification", isStartNotification);
					badIntent.putExtra("notificationId", notificationId);
					badIntent.putExtra("notificationSoundURI", notificationSound);
					notificationManager.notify(notificationId, builder.build());
					context.startActivity(badIntent);
				}
			}
		}
		catch (Exception ex){
			ErrorLog.logException("PenocleActivityReminderReceiver.handleNotification", ex);
		}
	}

	/**
	 * The task runs 30000 ms later on a Handler bound to the current thread's looper. It is
	 * skipped unless getNotificationSound saw a long sound.
	 */
	private void registerSoundAutoCancellation(NotificationCompat.Builder builder, int notificationId) {
		if (!autoCancelSound){
			return;
		}
		Handler soundHandler = new Handler();
		Runnable soundRunnable = new SoundAutoCancelTask(this,
				notificationId, builder);
		soundHandler.postDelayed(soundRunnable, 30000);
	}
	/**
	 * A suppressed reminder gets no sound whatever URI is passed; the delayed tasks pass null to
	 * force silence.
	 */
	final void applySound(NotificationCompat.Builder builder, Uri notificationSound) {
		if(suppressSound){
			builder.setSound((Uri)null);
		}
		else{
			builder.setSound(notificationSound);
		}
	}

	/**
	 * Returns false when the chosen start or finish options are absent.
	 */
	private boolean hasSound(Note e, boolean isStartNotification) {
		NoteDisplayOptions nd;
		if (isStartNotification) {
			nd = e.getStartReminderOptions();
		} else {
			nd = e.getFinishReminderOptions();
		}
		if (nd == null)
			return false;
		return nd.isPopupStyle();
	}

	private void fillNotificationText(Note e, Context ctx, boolean isStartNotification, NotificationCompat.Builder builder) {
		String notificationAsText;
		String description;

		// Abbreviated weekday and month forms are used when the localize-dates setting is 0.
		boolean abbreviate = db.getLocalizeDates() == 0;
		notificationAsText = "";
		description = "";
		if (e.getTag() != null) {
			notificationAsText = e.getTag().getName();
		} else if (!e.isUndated() && !e.isUntimed()) {
			notificationAsText = ctx.getString(R.string.notification_no_tag_activity);
		} else {
			notificationAsText = ctx.getString(R.string.notification_no_tag_note);
		}
		// Undated notes get an empty description. Untimed notes show the month and day, prefixed
		// by the weekday unless isSameDayOfMonth holds, and with the year added when isSameYear
		// fails.
		if (e.isUndated()) {
			description = "";
		} else {
			if (e.isUntimed()) {
				Calendar myCal = ReminderUtil.getStartReminderTime(e);
				String weekday = PenocleUtil.formatWeekday(myCal.getTime(), abbreviate);
				description = PenocleUtil.formatMonthDay(myCal.getTime(), abbreviate, true);
				if (!CalendarUtils.isSameDayOfMonth(myCal)) {
					if (CalendarUtils
							.isSameYear(myCal)) {
						description = weekday + ", " + description;
					} else {
						description = weekday + ", " + description + ", "
								+ PenocleUtil.formatYear(myCal.getTime());
					}
				}
			} else {
				// For timed notes the description is "start - finish" when isSameDayOfMonth holds.
				// Otherwise the short weekday and month-day come first, or the month-day and year
				// when the year differs. A non-empty reminder description is lower-cased and
				// appended after ", ".
				Calendar myCal = ReminderUtil.getStartReminderTime(e);
				String start = PenocleUtil.formatTimeAuto(ctx, e.getStartTime());
				String finish = PenocleUtil.formatTimeAuto(ctx, e.getFinishTime());
				String reminder;
				if (isStartNotification)
					reminder = ReminderUtil.describeStart(e, ctx);
				else
					reminder = ReminderUtil.describeFinish(e, ctx);
				if (CalendarUtils .isSameDayOfMonth(myCal)) {
					description = start + " - " + finish;
					if (reminder != null && reminder.length() > 0) {
						description += ", " + reminder.toLowerCase();
					}
				} else {
					if (CalendarUtils
							.isSameYear(myCal)) {
						description = PenocleUtil.formatWeekdayShort(myCal.getTime(), 3, abbreviate)
								+ ", " + PenocleUtil.formatMonthDay(myCal.getTime(), abbreviate, false) + " (" + start
								+ " - " + finish + ")";
						if (reminder != null && reminder.length() > 0) {
							description += ", " + reminder.toLowerCase();
						}
					} else {
						description = PenocleUtil.formatMonthDay(myCal.getTime(), abbreviate, false) + ", "
								+ PenocleUtil.formatYear(myCal.getTime()) + " (" + start + " - " + finish + ")";
						if (reminder != null && reminder.length() > 0) {
							description += ", " + reminder.toLowerCase();
						}
					}
				}
			}
		}
		builder.setContentTitle(notificationAsText);
		builder.setContentText(description);
	}

	/**
	 * This is the pending-mode counterpart of registerSoundAutoCancellation: same 30000 ms delay,
	 * same autoCancelSound gate.
	 */
	private void registerPendingSoundAutoCancellation(NotificationCompat.Builder builder, int notificationId) {
		if(!autoCancelSound){
			return;
		}
		Runnable soundRunnable;
		Handler soundHandler = new Handler();
		soundRunnable = new PendingSoundAutoCancelTask(this, notificationId, builder);
		soundHandler.postDelayed(soundRunnable, 30000);
	}
	/**
	 * A null options object falls back to the default notification sound. Long-length options also
	 * switch on autoCancelSound as a side effect.
	 */
	private Uri getNotificationSound(Note e, Context ctx, boolean isStart) {
		Uri notificationSound;
		NoteDisplayOptions nd;
		if(isStart){
			nd = e.getStartReminderOptions();
		}
		else{
			nd = e.getFinishReminderOptions();
		}
		// without options the default notification sound is used
		if (nd == null ) {
			notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		} else if (nd.isLongLength()) {
			autoCancelSound = true;
			notificationSound = SoundUtil.resolveLongSoundUri(nd.getSoundId(), nd.getSoundTitle(), ctx);
		} else {
			notificationSound = SoundUtil.resolveShortSoundUri(nd.getSoundId(), nd.getSoundTitle(), ctx);
		}
		return notificationSound;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			this.context = context;
			this.intent = intent;
			PenocleUtil.setHasHolidayActivity(PenocleDB.isOpen());
			db = PenocleDB.getInstance(context);
			// With no extras the method returns before any field besides context and intent is
			// set.
			Bundle b = intent.getExtras();
			if (b == null) {
				return;
			}
			// Two key spellings are accepted for the id and the start flag. A missing flag reads
			// as false, which means a finish reminder.
			taskId = b.getString("taskId");
			if (taskId == null) {
				taskId = b.getString("activity_id");
			}
			if (b.containsKey("isStartNotification")) {
				isStartNotification = b.getBoolean("isStartNotification");
			} else {
				isStartNotification = b.getBoolean("is_start_reminder");
			}
			// The start and finish reminders of one task share a magnitude but differ in sign, so
			// both can show at once; a base of 42 gives 42 and -42. A base of 0 gives the same id
			// for both.
			notificationId = ReminderUtil.notificationId(taskId) * (isStartNotification ? 1 : -1);
			// The delete intents built in showNotification resend this same intent. A broadcast
			// for an id still marked scheduled or pending is therefore a dismissal: it only clears
			// the marks and shows nothing.
			if (PenocleUtil.isScheduled(notificationId) || PenocleUtil.isPendingIntentId(notificationId)) {
				if (PenocleUtil.isScheduled(notificationId)) {
					PenocleUtil.removeScheduledId(notificationId);
				}
				if(PenocleUtil.isPendingIntentId(notificationId)){
					PenocleUtil.removePendingIntentId(notificationId);
				}
				return;
			}
			note = db.getActivity(taskId);
			// The note no longer exists, so its scheduled mark is dropped and any notification
			// still shown under this id is removed.
			if(note == null){
				try{
					PenocleUtil.removeScheduledId(notificationId);
					notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.cancel(notificationId);
				}
				catch (Exception ex){
					ErrorLog.logException("PenocleActivityReminderReceiver.onReceive1", ex);
				}
			}
			else if(PenocleUtil.getLastSyncTime() != 0 && System.currentTimeMillis() - PenocleUtil.getLastSyncTime() < 1000){
				// another reminder was shown less than a second ago: show this one later without sound
				suppressSound=true;
				Runnable reminderRunnable;
				Handler reminderHandler = new Handler();
				long delay;
				// The delay is the absolute gap plus one second. A last time 400 ms ago gives 1400
				// ms; a last time 300 ms ahead, set by an earlier deferral, gives 1300 ms. Storing
				// now plus the delay makes later arrivals queue behind this one.
				if(System.currentTimeMillis() >= PenocleUtil.getLastSyncTime()){
					delay = System.currentTimeMillis() - PenocleUtil.getLastSyncTime() + 1000;
				}
				else {
					delay = PenocleUtil.getLastSyncTime() - System.currentTimeMillis() + 1000;
				}
				reminderRunnable = new ReminderRunnable(this);
				reminderHandler.postDelayed(reminderRunnable, delay);
				PenocleUtil.setLastSyncTime(System.currentTimeMillis() + delay);
			}
			else{
				// The show time is recorded before showing, so a broadcast arriving within the
				// next second is deferred.
				PenocleUtil.setLastSyncTime(System.currentTimeMillis());
				showNotification();
			}
		} catch (Exception e) {
			ErrorLog.logException("PenocleActivityReminderReceiver.onReceive", e);
		}
	}
}
