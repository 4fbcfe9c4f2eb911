/*
 * Drives the reminder feature through Robolectric, from saving a note to tapping its notification.
 * Helpers save a note through PenocleDB, read the alarms held by the shadow AlarmManager, and send
 * their PendingIntents into the receiver before idling the main looper. Each test then inspects
 * the shadow NotificationManager, the next started activity or popup window, or the built router,
 * and feeds results back to the router so its return path runs. Shared state lives in the
 * PenocleDB singleton and in PenocleUtil statics, which setUp clears before every test.
 */
package com.galletro.penocle.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galletro.penocle.ItemRecord;
import com.galletro.penocle.Note;
import com.galletro.penocle.NoteDisplayOptions;
import com.galletro.penocle.PenocleDB;
import com.galletro.penocle.PenocleUtil;
import com.galletro.penocle.ReminderUtil;
import com.galletro.penocle.TestSupport;
import com.galletro.penocle.androidactivities.CalendarMonthAA;
import com.galletro.penocle.androidactivities.DailyNotEditableAA;
import com.galletro.penocle.androidactivities.EditActivityAA;
import com.galletro.penocle.androidactivities.NotificationRouterAA;
import com.galletro.penocle.androidactivities.PopupNotificationAA;
import com.galletro.penocle.androidactivities.UndatedScreenAA;
import com.galletro.penocle.services.StartNotificationService;
import com.galletro.penocletrial.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

import java.util.Calendar;
import java.util.List;

/**
 * Reminders end to end: a note saved as the editor saves it schedules its alarms, the alarm fired
 * into PenocleActivityReminderReceiver posts the notification (or opens the popup), and its tap is
 * routed by NotificationRouterAA.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    private Application app;

    @Before
    public void setUp() {
        // Clearing shared database and utility state first keeps notes and alarms from an earlier
        // test out of counts such as alarms().size().
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** A note two days ahead, 10:00-11:00, with the given reminder codes and start options. */
    private Note saveReminderNote(int start, int finish, String startOptions) {
        // The date is two days ahead so that reminders up to an hour before the start still lie in
        // the future and get scheduled.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 2);
        Note note = new Note();
        note.setDateKey(PenocleUtil.toDateKey(day));
        // Start and finish are minutes from midnight: 600 is 10:00 and 660 is 11:00, which the
        // notification text shows as "10:00AM - 11:00AM".
        note.setStartTime(600);
        note.setFinishTime(660);
        note.setNote("Dentist");
        note.setStartReminder(start);
        // Null options leave the default style, which the tests show as a bar notification with
        // the default notification sound and no popup.
        note.setStartReminderOptions(startOptions == null ? null : new NoteDisplayOptions(startOptions));
        note.setFinishReminder(finish);
        // Tests keep the returned note because its id keys the alarm's taskId extra and the
        // notification id.
        return PenocleDB.getInstance(app).saveActivity(note, 0);
    }

    /**
     * Returns local midnight of the date key plus the given minutes, in milliseconds. For example,
     * 585 gives 09:45, the expected time for reminder code 16 on a 10:00 note.
     */
    private static long minutesAfter(String dateKey, int minutes) {
        Calendar c = PenocleUtil.parseDateKey(dateKey);
        c.add(Calendar.MINUTE, minutes);
        return c.getTimeInMillis();
    }

    /**
     * Lists every alarm currently held by the shadow AlarmManager; cancelled alarms drop out of
     * this list.
     */
    private List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** The scheduled start (or finish) alarm, or null. */
    private ScheduledAlarm alarm(boolean start) {
        for (ScheduledAlarm a : alarms()) {
            // The default value is !start, so an alarm without the isStartNotification extra never
            // matches. With several start alarms, only the first one found is returned.
            if (shadowOf(a.operation).getSavedIntent().getBooleanExtra("isStartNotification", !start) == start) {
                return a;
            }
        }
        return null;
    }

    /**
     * Runs what is already queued on the main looper without moving the clock; delayed work needs
     * idleFor instead.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fires an alarm's PendingIntent as AlarmManager does; the receiver throttles within 1 s. */
    private static void fire(PendingIntent operation) throws Exception {
        // Resetting the last sync time to 0 lets every fired alarm pass the receiver's one-second
        // throttle. The second test alarm at 434 is sent without this reset on purpose.
        PenocleUtil.setLastSyncTime(0);
        operation.send();
        idle();
    }

    private NotificationManager nm() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Reads a text extra from the notification, giving null when the key is absent.
     */
    private static String text(Notification n, String key) {
        CharSequence s = n.extras.getCharSequence(key);
        return s == null ? null : s.toString();
    }

    @Test
    public void savingANoteSchedulesItsRemindersAndEditingOrDeletingCancelsThem() {
        Note note = saveReminderNote(16, 1, null); // 15 minutes before the start; at the finish
        // One start alarm and one finish alarm, because finish code 1 also schedules an alarm.
        assertEquals(2, alarms().size());
        ScheduledAlarm start = alarm(true);
        assertEquals(AlarmManager.RTC_WAKEUP, start.type);
        // Code 16 means 15 minutes before the start: 600 − 15 = 585 minutes after midnight.
        assertEquals(minutesAfter(note.getDateKey(), 585), start.triggerAtTime);
        Intent fired = shadowOf(start.operation).getSavedIntent();
        assertEquals(PenocleActivityReminderReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals(note.getId(), fired.getStringExtra("taskId"));
        // The alarm is a broadcast addressed to PenocleActivityReminderReceiver, so firing it runs
        // the receiver.
        assertTrue(shadowOf(start.operation).isBroadcast());
        // Code 1 fires exactly at the time itself, here the finish at 660.
        assertEquals(minutesAfter(note.getDateKey(), 660), alarm(false).triggerAtTime);

        // Code 61 moves the start alarm to 60 minutes before: 600 − 60 = 540.
        note.setStartReminder(61); // one hour before
        note.setFinishReminder(0);
        note = PenocleDB.getInstance(app).saveActivity(note, 0);
        // A finish code of 0 means no reminder, so saving cancels the finish alarm and only the
        // start alarm remains.
        assertEquals(1, alarms().size());
        assertEquals(minutesAfter(note.getDateKey(), 540), alarm(true).triggerAtTime);

        PenocleDB.getInstance(app).deleteActivity(note);
        assertEquals(0, alarms().size());
    }

    @Test
    public void alarmPostsTheNoteNotificationAndItsTapOpensTheDayView() throws Exception {
        Note note = saveReminderNote(16, 0, null);
        PenocleDB.release(); // the app is not running when the alarm comes
        fire(alarm(true).operation);

        // The start notification is posted under the id that ReminderUtil derives from the note
        // id.
        Notification n = shadowOf(nm()).getNotification(ReminderUtil.notificationId(note.getId()));
        assertEquals(app.getString(R.string.notification_no_tag_activity), text(n, Notification.EXTRA_TITLE));
        // The body ends with the time range followed by the lowercased start description; the
        // message argument shows the actual text if the assertion fails.
        assertTrue(text(n, Notification.EXTRA_TEXT), text(n, Notification.EXTRA_TEXT).endsWith(
                "(10:00AM - 11:00AM), " + ReminderUtil.describeStart(note, app).toLowerCase()));
        // With default options the bar notification carries the sound itself. In the popup test
        // this field is null because the popup plays the sound.
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, n.sound);
        assertEquals(R.drawable.icon, n.getSmallIcon().getResId());
        assertNull(shadowOf(app).getNextStartedActivity()); // bar style: no popup

        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NotificationRouterAA.class.getName(), tap.getComponent().getClassName());
        // The router is built from the tapped intent, passed through TestSupport.delivered, as the
        // platform would launch it.
        ActivityController<NotificationRouterAA> router = Robolectric.buildActivity(NotificationRouterAA.class, TestSupport.delivered(tap)).setup();
        // The router opens the day view for a result, so it can act when that activity returns.
        ShadowActivity.IntentForResult day = shadowOf(router.get()).getNextStartedActivityForResult();
        assertEquals(DailyNotEditableAA.class.getName(), day.intent.getComponent().getClassName());
        DailyNotEditableAA dayView = Robolectric.buildActivity(DailyNotEditableAA.class, TestSupport.delivered(day.intent)).setup().get();
        Calendar date = PenocleUtil.parseDateKey(note.getDateKey());
        // The date header ends with the note's month and day in upper case.
        assertTrue(((TextView) dayView.findViewById(R.id.date)).getText().toString().endsWith(
                PenocleUtil.formatMonthDay(date.getTime(), false, false).toUpperCase()));

        // Returning RESULT_OK to the router makes it finish.
        shadowOf(router.get()).receiveResult(day.intent, Activity.RESULT_OK, null);
        assertTrue(router.get().isFinishing());
        assertFalse(PenocleDB.isOpen()); // released again, as it was not open when the alarm came
    }

    @Test
    public void undatedNoteReminderOpensTheUndatedScreenAndItsReturnReloadsTheRunningApp() throws Exception {
        // The month view is set up first so that the app counts as running when the alarm comes.
        ActivityController<CalendarMonthAA> month = Robolectric.buildActivity(CalendarMonthAA.class).setup();
        Note note = TestSupport.saveUndatedNote(app, "Call the bank");
        Calendar in = Calendar.getInstance();
        in.add(Calendar.HOUR, 1);
        // calendarToMinuteCode gives an absolute code, 1000000 plus minutes since the epoch, one
        // hour from now, so an undated note can carry a reminder.
        note.setStartReminder(ReminderUtil.calendarToMinuteCode(in));
        note = PenocleDB.getInstance(app).saveActivity(note, 0);
        // Pausing the month view lets the later resume() trigger its reload.
        month.pause();
        fire(alarm(true).operation);

        Notification n = shadowOf(nm()).getNotification(ReminderUtil.notificationId(note.getId()));
        assertEquals(app.getString(R.string.notification_no_tag_note), text(n, Notification.EXTRA_TITLE));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        ActivityController<NotificationRouterAA> router = Robolectric.buildActivity(NotificationRouterAA.class, TestSupport.delivered(tap)).setup();
        ShadowActivity.IntentForResult undated = shadowOf(router.get()).getNextStartedActivityForResult();
        assertEquals(UndatedScreenAA.class.getName(), undated.intent.getComponent().getClassName());
        // The undated screen receives the note id so it can show that note.
        assertEquals(note.getId(), undated.intent.getStringExtra("taskId"));
        UndatedScreenAA screen = Robolectric.buildActivity(UndatedScreenAA.class, TestSupport.delivered(undated.intent)).setup().get();
        assertTrue(showsText(screen.getWindow().getDecorView(), "Call the bank"));

        shadowOf(router.get()).receiveResult(undated.intent, Activity.RESULT_OK, null);
        assertTrue(router.get().isFinishing());
        assertTrue(PenocleDB.isOpen()); // the app had it open: kept
        // The router's return sets the appointment flag; the flag stays set until the month view
        // resumes and clears it.
        assertTrue(PenocleUtil.getHasAppointment());
        month.resume(); // the month view comes back and reloads
        assertFalse(PenocleUtil.getHasAppointment());
    }

    @Test
    public void popupReminderShowsTheNotePlaysItsSoundFor30SecondsAndClosesAfterTheNotificationWasUsed()
            throws Exception {
        ItemRecord tag = new ItemRecord();
        tag.setName("Work");
        // A colour string is set along with the name when the tag is saved.
        tag.setColor("0");
        PenocleDB.getInstance(app).saveActivityTag(tag);
        // The first option field picks the popup over the bar style; the finish test uses "bar"
        // for the bar style.
        Note note = saveReminderNote(16, 0, "popup;short;defaultnotification;x");
        note.setTag(tag);
        note.setStatus(3); // done
        note = PenocleDB.getInstance(app).saveActivity(note, 0);
        // The id is kept so the reminder notification can be looked up after firing.
        int id = ReminderUtil.notificationId(note.getId());
        fire(alarm(true).operation);

        Notification reminder = shadowOf(nm()).getNotification(id);
        // A tagged note's notification shows the tag name as its title instead of the untagged
        // title string.
        assertEquals("Work", text(reminder, Notification.EXTRA_TITLE));
        assertNull(reminder.sound); // the popup plays it
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PopupNotificationAA.class.getName(), started.getComponent().getClassName());
        // The popup activity receives the sound to play as an extra.
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, started.getParcelableExtra("notificationSoundURI"));

        ActivityController<PopupNotificationAA> popup = Robolectric.buildActivity(PopupNotificationAA.class, TestSupport.delivered(started)).setup();
        assertFalse(popup.get().isFinishing()); // its first resume keeps it
        // shownText also checks that every ancestor of the view is visible.
        assertEquals("10:00AM - 11:00AM", shownText(popup.get(), R.id.headerRow1));
        assertTrue(shownText(popup.get(), R.id.headerRow0).length() > 0);
        assertEquals("#Work", shownText(popup.get(), R.id.notification_popup_tag));
        assertEquals(ReminderUtil.describeStart(note, app), shownText(popup.get(), R.id.notification_popup_time));
        assertEquals("Dentist", shownText(popup.get(), R.id.textNote));
        ImageView status = (ImageView) popup.get().findViewById(R.id.notification_popup_status);
        // Status 3 makes the popup show the done drawable.
        assertEquals(R.drawable.done, shadowOf(status.getDrawable()).getCreatedFromResId());

        // The sound notification carries the small icon that the platform needs to post it.
        Notification sound = shadowOf(nm()).getNotification(10000000);
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, sound.sound);
        assertNotNull(sound.getSmallIcon());
        // Runs NotificationManager's hidden fixNotification on the sound notification through
        // reflection, so the platform's own preparation for posting is applied to it.
        ReflectionHelpers.callInstanceMethod(nm(), "fixNotification", ClassParameter.from(Notification.class, sound));
        // After 30 seconds of looper time, the sound notification has been cancelled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNull(shadowOf(nm()).getNotification(10000000));

        // The user taps the reminder notification instead: the router returns over the popup.
        popup.pause();
        // The reminder's content intent is replayed into a new router while the popup is paused.
        ActivityController<NotificationRouterAA> router = Robolectric.buildActivity(
                NotificationRouterAA.class, TestSupport.delivered(shadowOf(reminder.contentIntent).getSavedIntent())).setup();
        ShadowActivity.IntentForResult day = shadowOf(router.get()).getNextStartedActivityForResult();
        shadowOf(router.get()).receiveResult(day.intent, Activity.RESULT_OK, null);
        popup.resume();
        // Once the notification has been used, the popup finishes on its next resume.
        assertTrue(popup.get().isFinishing());
    }

    /**
     * Walks from the view up through its parents, stopping where a parent is not a View, and fails
     * unless each one is VISIBLE. It then returns the view's text. The view must be a TextView.
     */
    private static String shownText(Activity activity, int id) {
        View v = activity.findViewById(id);
        for (View p = v; p != null && p.getParent() instanceof View; p = (View) p.getParent()) {
            assertEquals(View.VISIBLE, p.getVisibility());
        }
        return ((TextView) v).getText().toString();
    }

    /**
     * Depth-first search for a TextView whose text contains the string. Visibility is not checked
     * here, unlike shownText.
     */
    private static boolean showsText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (showsText(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each call builds a fresh popup from the same started intent, so one fired alarm can be
     * replayed through several button paths.
     */
    private PopupNotificationAA popupFor(Intent started) {
        return Robolectric.buildActivity(PopupNotificationAA.class, TestSupport.delivered(started)).setup().get();
    }

    @Test
    public void popupButtonsOpenEditOrCloseAndTheFirstTapWins() throws Exception {
        Note note = saveReminderNote(16, 0, "popup;short;defaultnotification;x");
        int id = ReminderUtil.notificationId(note.getId());
        fire(alarm(true).operation);
        Intent started = shadowOf(app).getNextStartedActivity();

        PopupNotificationAA popup = popupFor(started);
        assertEquals("10:00AM - 11:00AM", shownText(popup, R.id.headerRow1)); // shown without a tag too
        // Setting up the popup starts the sound notification under id 10000000.
        assertNotNull(shadowOf(nm()).getNotification(10000000));
        // A press on any button stops the sound before the click itself happens.
        touch(popup.findViewById(R.id.closeBtn), MotionEvent.ACTION_DOWN, 5);
        assertNull(shadowOf(nm()).getNotification(10000000)); // any button stops the sound
        popup.findViewById(R.id.closeBtn).performClick();
        assertTrue(popup.isFinishing());
        // Closing also cancels the reminder notification.
        assertNull(shadowOf(nm()).getNotification(id));
        assertTrue(PenocleDB.isOpen()); // it was open when the alarm came
        // The first tap has already finished this popup, so the open button starts nothing.
        popup.findViewById(R.id.openBtn).performClick();
        assertNull(shadowOf(popup).getNextStartedActivity());

        popup = popupFor(started);
        popup.findViewById(R.id.openBtn).performClick();
        Intent open = shadowOf(popup).getNextStartedActivity();
        assertEquals(NotificationRouterAA.class.getName(), open.getComponent().getClassName());
        // The open path asks the router for notification action 2 and passes the note's date as
        // virtualCalendar.
        assertEquals(2, open.getIntExtra("notificationActionID", 0));
        assertEquals(PenocleUtil.parseDateKey(note.getDateKey()), open.getSerializableExtra("virtualCalendar"));
        assertTrue(popup.isFinishing());

        popup = popupFor(started);
        popup.findViewById(R.id.editBtn).performClick();
        Intent edit = shadowOf(popup).getNextStartedActivity();
        NotificationRouterAA router = Robolectric.buildActivity(NotificationRouterAA.class, TestSupport.delivered(edit)).setup().get();
        // The edit path goes through the router, which opens EditActivityAA for a result with the
        // note id.
        Intent editor = shadowOf(router).getNextStartedActivityForResult().intent;
        assertEquals(EditActivityAA.class.getName(), editor.getComponent().getClassName());
        assertEquals(note.getId(), editor.getStringExtra("taskId"));
        assertTrue(popup.isFinishing());
    }

    /**
     * Builds an event with down and event time 0 at (x, 5) and sends it straight to the view.
     */
    private static void touch(View v, int action, float x) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 5, 0));
    }

    @Test
    public void unlockSliderShowsWhenTheScreenWasOffAndASwipeStopsTheSound() throws Exception {
        saveReminderNote(16, 0, "popup;short;defaultnotification;x");
        PenocleDB.getInstance(app).setAllowTurnOnScreen(1); // "slider" in the preferences
        // A non-interactive PowerManager makes the popup treat the screen as off, which together
        // with the slider setting shows the unlock window.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        fire(alarm(true).operation);
        PopupNotificationAA popup = popupFor(shadowOf(app).getNextStartedActivity());
        // The unlock window appears only after queued main-looper work has run.
        idle();
        PopupWindow unlock = shadowOf(app).getLatestPopupWindow();
        assertTrue(unlock.isShowing());
        View slider = unlock.getContentView().findViewById(R.id.unlockSlider);
        touch(popup.findViewById(R.id.closeBtn), MotionEvent.ACTION_DOWN, 5);
        assertNotNull(shadowOf(nm()).getNotification(10000000)); // the slider holds the sound

        // The slider starts at x = 5 and moves by the gap between the content's right edge and the
        // slider's right edge. For example, with edges at 300 and 60 it ends at 245, the far end
        // of the track.
        float end = 5 + unlock.getContentView().getRight() - slider.getRight();
        touch(slider, MotionEvent.ACTION_DOWN, 5);
        touch(slider, MotionEvent.ACTION_MOVE, end);
        assertFalse(unlock.isShowing());
        assertNull(shadowOf(nm()).getNotification(10000000));
    }

    @Test
    public void notifyLaterMovesTheReminderToNowPlusTheChosenTime() throws Exception {
        Note note = saveReminderNote(16, 0, "popup;short;defaultnotification;x");
        fire(alarm(true).operation);
        PopupNotificationAA popup = popupFor(shadowOf(app).getNextStartedActivity());

        popup.findViewById(R.id.notifyLaterBtn).performClick();
        PopupWindow picker = shadowOf(app).getLatestPopupWindow();
        // Cancelling closes the picker without changing the reminder.
        picker.getContentView().findViewById(R.id.laterCancelButton).performClick();
        assertFalse(picker.isShowing());
        // stopRequested is cleared again, so the popup buttons keep working after a cancel.
        assertFalse(popup.stopRequested); // the buttons work again

        popup.findViewById(R.id.notifyLaterBtn).performClick();
        picker = shadowOf(app).getLatestPopupWindow();
        // The expected code is computed before and after the click because the minute may roll
        // over in between; the saved code must equal one of the two.
        int before = ReminderUtil.calendarToMinuteCode(ReminderUtil.computeReminderTime(5, 0)); // starts at 5 minutes
        picker.getContentView().findViewById(R.id.laterOkButton).performClick();
        int after = ReminderUtil.calendarToMinuteCode(ReminderUtil.computeReminderTime(5, 0));
        int saved = PenocleDB.getInstance(app).getActivity(note.getId()).getStartReminder();
        assertTrue(saved == before || saved == after);
        // A code minus 1000000 is minutes since the epoch; times 60000 gives the alarm time in
        // milliseconds.
        assertEquals((saved - 1000000) * 60000L, alarm(true).triggerAtTime);
        assertTrue(popup.isFinishing());
    }

    @Test
    public void whileANoteIsEditedTheReminderWaitsAndFiresWhenTheEditorCloses() throws Exception {
        Note note = saveReminderNote(16, 0, null);
        // A second note on the same day is opened in the editor, so an editor is open when the
        // first note's alarm fires.
        Note other = TestSupport.saveNote(app, note.getDateKey(), 720, 780, "Lunch");
        Intent editIntent = new Intent(app, EditActivityAA.class).putExtra("taskId", other.getId());
        ActivityController<EditActivityAA> editor = Robolectric.buildActivity(EditActivityAA.class, editIntent).setup();
        int id = ReminderUtil.notificationId(note.getId());
        fire(alarm(true).operation);

        Notification n = shadowOf(nm()).getNotification(id);
        // While any editor is open, the receiver posts a placeholder saying the reminder is
        // pending.
        assertEquals(app.getString(R.string.edit_pending_notification), text(n, Notification.EXTRA_TEXT));
        assertEquals(app.getString(R.string.notification_activity_uppercase_label) + " (10:00AM - 11:00AM)",
                text(n, Notification.EXTRA_TITLE));
        // The placeholder has no content intent, so tapping it does nothing.
        assertNull(n.contentIntent);
        // A tap on an earlier notification is dropped while the editor is open.
        Intent tap = new Intent(app, NotificationRouterAA.class).putExtra("notificationActionID", 3);
        NotificationRouterAA router = Robolectric.buildActivity(NotificationRouterAA.class, tap).setup().get();
        assertTrue(router.isFinishing());
        assertNull(shadowOf(router).getNextStartedActivity());

        editor.pause().stop().destroy(); // fires the held reminder now
        ScheduledAlarm now = alarm(true);
        // Closing the editor reschedules the held reminder at or before the current time.
        assertTrue(now.triggerAtTime <= System.currentTimeMillis());
        fire(now.operation);
        n = shadowOf(nm()).getNotification(id);
        // Fired again, the real notification has a content intent and the untagged title.
        assertNotNull(n.contentIntent);
        assertEquals(app.getString(R.string.notification_no_tag_activity), text(n, Notification.EXTRA_TITLE));
    }

    @Test
    public void finishReminderWithALongSoundVibratesAndGoesSilentAfter30Seconds() throws Exception {
        // Start code 0 schedules no start alarm; finish code 1 fires at 11:00.
        Note note = saveReminderNote(0, 1, null);
        note.setFinishReminderOptions(new NoteDisplayOptions("bar;long;defaultringtone;x"));
        note = PenocleDB.getInstance(app).saveActivity(note, 0);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // Finish notifications use the negated id of the start notification, so both can be shown
        // for one note.
        int id = -ReminderUtil.notificationId(note.getId());
        fire(alarm(false).operation);

        Notification n = shadowOf(nm()).getNotification(id);
        assertTrue(text(n, Notification.EXTRA_TEXT).endsWith(ReminderUtil.describeFinish(note, app).toLowerCase()));
        assertEquals(Settings.System.DEFAULT_RINGTONE_URI, n.sound);
        // With the ringer in vibrate mode, lights and vibration are both requested along with the
        // ringtone.
        assertEquals(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE, n.defaults);
        // The delete intent is present only while the sound is active; after 30 seconds the
        // notification is reposted without sound, vibration or delete intent.
        assertNotNull(n.deleteIntent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        n = shadowOf(nm()).getNotification(id);
        assertNull(n.sound);
        assertEquals(Notification.DEFAULT_LIGHTS, n.defaults);
        assertNull(n.deleteIntent);
    }

    @Test
    public void receiverPostsNothingForADeletedNoteAndDefersASecondReminderWithinASecond() throws Exception {
        Note first = saveReminderNote(16, 0, null);
        PendingIntent firstAlarm = alarm(true).operation;
        // Code 31 is 30 minutes before, so the second note's start alarm has its own trigger time.
        Note second = saveReminderNote(31, 0, null);
        PendingIntent secondAlarm = null;
        // Both alarms are start alarms, so alarm(true) cannot tell them apart; the one for the
        // second note is found by its taskId.
        for (ScheduledAlarm a : alarms()) {
            if (second.getId().equals(shadowOf(a.operation).getSavedIntent().getStringExtra("taskId"))) {
                secondAlarm = a.operation;
            }
        }
        fire(firstAlarm);
        // Sent without resetting the last sync time, so the receiver's one-second throttle
        // applies.
        secondAlarm.send(); // right after the first one
        int secondId = ReminderUtil.notificationId(second.getId());
        // The throttled reminder has not been posted yet.
        assertNull(shadowOf(nm()).getNotification(secondId));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After two seconds of looper time, the deferred reminder is posted without sound.
        assertNull(shadowOf(nm()).getNotification(secondId).sound); // shown later, silently

        PenocleDB.getInstance(app).deleteActivity(first);
        // The alarm's intent still names the deleted note, and the receiver posts nothing for it.
        fire(firstAlarm);
        assertNull(shadowOf(nm()).getNotification(ReminderUtil.notificationId(first.getId())));
    }

    @Test
    public void bootStartsTheServiceWhichSchedulesTheFutureRemindersAgain() throws Exception {
        Note future = saveReminderNote(16, 1, null);
        // The past note runs from 00:00 to 00:01 today, so its code-1 reminder is already due and
        // must not be scheduled again.
        Note past = TestSupport.saveNote(app, PenocleUtil.toDateKey(Calendar.getInstance()), 0, 1, "Past");
        past.setStartReminder(1);
        PenocleDB.getInstance(app).saveActivity(past, 0);
        reboot();
        // Only the future note's start and finish alarms come back after the reboot.
        assertEquals(2, alarms().size());
        assertEquals(minutesAfter(future.getDateKey(), 585), alarm(true).triggerAtTime);
        assertEquals(future.getId(), shadowOf(alarm(false).operation).getSavedIntent().getStringExtra("taskId"));
    }

    @Test
    public void aReminderDueWhileThePhoneWasOffIsScheduledAfterTheReboot() throws Exception {
        Calendar in = Calendar.getInstance();
        // 61 seconds ahead keeps the next whole minute at least one second away, so the reminder
        // is still pending when the phone shuts down.
        in.add(Calendar.SECOND, 61);
        saveReminderNote(ReminderUtil.calendarToMinuteCode(in), 0, null); // at the next whole minute, 1-61 s on
        long due = alarm(true).triggerAtTime;
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        idle();
        // Sleeps in real time until the trigger time has passed, up to about a minute.
        Thread.sleep(due - System.currentTimeMillis() + 1); // the phone stays off past the reminder
        reboot();
        assertEquals(1, alarms().size());
        // The missed reminder is scheduled again with its original, now past, trigger time.
        assertEquals(due, alarm(true).triggerAtTime);
    }

    /** A reboot drops every alarm; BOOT_COMPLETED starts the service, whose work is run here. */
    private void reboot() {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm a : alarms()) {
            am.cancel(a.operation);
        }
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(StartNotificationService.class.getName(), service.getComponent().getClassName());
        service = TestSupport.delivered(service);
        StartNotificationService s = Robolectric.buildIntentService(StartNotificationService.class, service).create().get();
        // onHandleIntent is called directly by reflection; building the service alone does not run
        // its work.
        ReflectionHelpers.callInstanceMethod(s, "onHandleIntent", ClassParameter.from(Intent.class, service));
    }

    @Test
    public void alarmTimeFollowsTheReminderCodes() {
        Note note = new Note();
        note.setDateKey("2030_03_15");
        note.setStartTime(600);
        note.setFinishTime(660);
        long start = minutesAfter("2030_03_15", 600);
        long[][] codes = {
                {0, 0}, {1, start}, {16, start - 15 * 60000L}, {1441, start - 86400000L},
                {1000000 + 30000000, 30000000 * 60000L}};
        for (long[] c : codes) {
            note.setStartReminder((int) c[0]);
            assertEquals("code " + c[0], c[1], ReminderUtil.getAlarmTime(note, true));
        }
        // Negative codes count whole months, so −2 on 2030_03_15 at 10:00 gives 2030_01_15 at
        // 10:00.
        note.setStartReminder(-2); // two months before
        Calendar twoMonths = PenocleUtil.parseDateKey("2030_01_15");
        twoMonths.add(Calendar.MINUTE, 600);
        assertEquals(twoMonths.getTimeInMillis(), ReminderUtil.getAlarmTime(note, true));
        // Finish code 121 is two hours before the finish: 660 − 120 = 540.
        note.setFinishReminder(121); // the finish reminder counts from the finish time
        assertEquals(minutesAfter("2030_03_15", 540), ReminderUtil.getAlarmTime(note, false));
        // For an untimed note, code 1 fires at midnight of its date.
        note.setUntimed(true); // a note without time counts from its date
        note.setStartReminder(1);
        assertEquals(minutesAfter("2030_03_15", 0), ReminderUtil.getAlarmTime(note, true));
    }

    @Test
    public void notificationIdFollowsTheNoteId() {
        // A plain numeric note id "7" maps to 99990007.
        assertEquals(99990007, ReminderUtil.notificationId("7"));
        assertEquals(20263581, ReminderUtil.notificationId("2026_12_17_1")); // 2026, (12-1)*31+17, 1
    }
}
