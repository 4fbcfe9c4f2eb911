/*
 * Drives the note editor's time tab under Robolectric by clicking its real views and popups, then
 * checks what the editor shows and what the database stores after Save. Each test saves a note
 * through TestSupport, opens EditActivityAA on it with openTimeTab, and clicks pickers, dials,
 * check boxes and popup buttons by id or by resource name. After every click the main looper is
 * pumped so that posted work and newly opened popups settle before the next assertion. setUp fixes
 * the hour format, and tearDown drops the sound lists that SoundUtil keeps per process. Helpers
 * read the editor's working note by reflection, find calendar cells by the day number they show,
 * and walk the sound chooser's rows. A small content provider supplies a fixed list of system
 * sounds, and one test checks the ReminderUtil reminder codes on their own.
 */
package com.galletro.penocle.ui.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galletro.penocle.Note;
import com.galletro.penocle.NoteDisplayOptions;
import com.galletro.penocle.PenocleDB;
import com.galletro.penocle.PenocleUtil;
import com.galletro.penocle.ReminderUtil;
import com.galletro.penocle.SemicolonRecord;
import com.galletro.penocle.SoundUtil;
import com.galletro.penocle.TestSupport;
import com.galletro.penocle.androidactivities.EditActivityAA;
import com.galletro.penocletrial.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;

/** The time tab of the note editor and the reminder popups it opens */
@RunWith(RobolectricTestRunner.class)
public class TimeEditorTest {
    /**
     * The application context, used to resolve strings and to reach the database.
     */
    private Context context;
    /**
     * The database singleton. Tests set preferences on it before opening the editor and read saved
     * notes back through it.
     */
    private PenocleDB db;

    @Before
    public void setUp() {
        // Runs before the database instance is fetched, so every test begins from whatever state
        // reset leaves.
        TestSupport.reset();
        context = RuntimeEnvironment.getApplication();
        db = PenocleDB.getInstance(context);
        // The hour texts the tests expect, such as "23" or "21", depend on this setting.
        // amPmInTwelveHourModeMovesBothTimes switches to 2 before it opens its editor.
        db.setHourFormat(1);                             // 24 h unless a test says otherwise
    }

    @After
    public void tearDown() {
        // A list read through one test's content provider would otherwise be reused by the next
        // test.
        SoundUtil.releaseCursors();                      // the sound lists are cached per process
    }

    public static void idle() {
        // Runs the main-looper tasks that are already due without moving the clock. Delayed work
        // needs idleFor, as the sound test uses.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The editor as a row opens it (taskId extra), switched to its time tab. */
    static EditActivityAA openTimeTab(Note note) {
        // The taskId and date extras reproduce how a row opens the editor. The date key must match
        // the note's own date.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivityAA.class);
        intent.putExtra("taskId", note.getId());
        intent.putExtra("date", note.getDateKey());
        // setup() takes the activity through create, start and resume and makes it visible before
        // the time tab is looked for.
        EditActivityAA a = Robolectric.buildActivity(EditActivityAA.class, intent).setup().get();
        // LayoutReadyThread builds the time tab through the main looper after the first layout.
        for (int i = 0; i < 200 && a.findViewById(R.id.startTimeDate) == null; i++) {
            idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        // Fails here with a clear message instead of a null pointer in a later click.
        assertNotNull("the time tab was built", a.findViewById(R.id.startTimeDate));
        // The time tab is only built at this point, not shown; clicking its header opens it, and
        // the check on timeLayout confirms the switch happened.
        a.findViewById(R.id.timeTab).performClick();
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.timeLayout).getVisibility());
        return a;
    }

    /** The editor's own Save button; returns the note as stored. */
    Note save(Activity a, Note note) {
        a.findViewById(R.id.editTaskSaveButton).performClick();
        idle();
        // Reads the note back from the database by id. This gives null when Save moved the note to
        // another date or gave it a new id, which several tests assert.
        return db.getActivity(note.getId());
    }

    /** The note the editor works on (the time tab writes into it before Save). */
    static Note reread(EditActivityAA a) {
        // Reads the activity's private field "task", the working note that the tab edits.
        // Assertions can therefore see a change before Save writes it.
        return org.robolectric.util.ReflectionHelpers.getField(a, "task");
    }

    public static void click(View root, int id) {
        // Idles after the click so that listener work and any popup it opens have finished before
        // the caller asserts.
        root.findViewById(id).performClick();
        idle();
    }

    public static int id(View root, String name) {
        // Looks up an id by its resource name in the app's package. This reaches numbered views
        // such as "startMinuteDial_6" or "cell_12"; getIdentifier returns 0 for an unknown name.
        return root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
    }

    public static void click(View root, String name) {
        click(root, id(root, name));
    }

    public static String text(View root, int id) {
        // Casts to TextView, so it fails on a view of any other kind. Callers compare whole
        // strings, padding included, unless they trim.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(View root, String name) {
        return text(root, id(root, name));
    }

    /** The content of the newest showing popup window (reminder popup, calendar, dialog). */
    public static View popup() {
        // Idles first so that a popup opened by posted work is already showing.
        idle();
        // Only the newest popup is returned. While a calendar opened from the reminder popup is
        // up, that calendar's content is what comes back.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A latest popup that has already been dismissed fails here instead of handing back stale
        // content.
        assertTrue("a popup is showing", p != null && p.isShowing());
        return p.getContentView();
    }

    /** The day cell showing `day` among prefix0..41 (CalendarPopup / RecurrenceEditor grids). */
    static View cell(View root, String prefix, int day) {
        // Scans all 42 cells by the text they show, not by their position. If a day number appears
        // twice in the grid, the cell with the lower index wins.
        for (int i = 0; i < 42; i++) {
            TextView cell = root.findViewById(id(root, prefix + i));
            if (String.valueOf(day).equals(cell.getText().toString())) {
                return cell;
            }
        }
        // Reached when no cell shows the day, for example a day that is not in the month currently
        // displayed.
        throw new AssertionError("no cell " + day);
    }

    static void clickDay(View root, String prefix, int day) {
        // The click goes to the cell that cell() found, and the idle lets the grid or popup react.
        cell(root, prefix, day).performClick();
        idle();
    }

    /** A recurrence grid day that shows an occurrence (tag 1: the editor's "check" tag). */
    static boolean marked(View r, int day) {
        // Comparing from Integer.valueOf(1) keeps a null tag from throwing; an untagged cell
        // counts as unmarked.
        return Integer.valueOf(1).equals(cell(r, "recCalCell_", day).getTag());
    }

    // ---- start and finish time ----

    @Test
    public void stepsAndDialsMoveTheFinishWithTheStartAndSave() {
        // Start and finish are minutes after midnight: 600 is 10:00 and 660 is 11:00, as the hour
        // fields below show.
        Note n = TestSupport.saveNote(context, "2024_03_15", 600, 660, "time");
        EditActivityAA a = openTimeTab(n);
        View r = a.getWindow().getDecorView();
        assertEquals("10", text(r, R.id.startTimePicker_h));
        assertEquals("11", text(r, R.id.finishTimePicker_h));
        // The delta label is "+" followed by the formatted 60-minute gap.
        assertEquals("+" + PenocleUtil.formatDuration(600, 660, context), text(r, R.id.timePropertiesTimeDelta));

        click(r, R.id.startTimePicker_h_plus);           // 11:00, finish follows to 12:00
        // Moving the start by an hour carries the finish with it and keeps the 60-minute gap.
        assertEquals("12", text(r, R.id.finishTimePicker_h));
        click(r, R.id.startTimePicker_m_plus);           // 11:01 - 12:01
        assertEquals("01", text(r, R.id.finishTimePicker_m));
        click(r, "startMinuteDial_6");                   // 11:30 - 12:30
        // Dial 6 sets 30 minutes; the minute dials step by five.
        assertEquals("30", text(r, R.id.startTimePicker_m));
        assertEquals("30", text(r, R.id.finishTimePicker_m));
        click(r, "startHourDial_11");                    // the shown hour again: +12 h, 23:30
        assertEquals("23", text(r, R.id.startTimePicker_h));
        click(r, "startHourDial_9");                     // dials now read 12..23: 21:30 - 22:30
        assertEquals("21", text(r, R.id.startTimePicker_h));
        // The finish keeps the one-hour gap after the jump to the 12..23 range.
        assertEquals("22", text(r, R.id.finishTimePicker_h));
        click(r, R.id.finishTimePicker_h_minus);         // the finish alone: 21:30
        click(r, "finishMinuteDial_9");                  // 21:45
        click(r, R.id.finishTimePicker_m_minus);         // 21:44
        // 1290 is 21×60+30 (21:30) and 1304 is 21:44, which leaves a 14-minute gap after the
        // finish-only steps.
        assertEquals("+" + PenocleUtil.formatDuration(1290, 1304, context), text(r, R.id.timePropertiesTimeDelta));

        Note saved = save(a, n);
        // The stored times equal what the tab showed, so Save writes the working note unchanged.
        assertEquals(1290, saved.getStartTime());
        assertEquals(1304, saved.getFinishTime());
    }

    @Test
    public void amPmInTwelveHourModeMovesBothTimes() {
        db.setHourFormat(2); // 12 h
        // 540 is 9:00 and 600 is 10:00, shown as 9 and 10 AM in 12-hour mode.
        Note n = TestSupport.saveNote(context, "2024_03_15", 540, 600, "ampm"); // 9 - 10 AM
        EditActivityAA a = openTimeTab(n);
        View r = a.getWindow().getDecorView();
        String am = context.getString(R.string.am_uppercase), pm = context.getString(R.string.pm_uppercase);
        // The AM/PM labels are trimmed because the field may carry padding.
        assertEquals(am, text(r, R.id.startTimePicker_ampm).trim());
        click(r, R.id.startTimePicker_ampm_plus);        // 9 PM - 10 PM
        assertEquals(pm, text(r, R.id.startTimePicker_ampm).trim());
        assertEquals(pm, text(r, R.id.finishTimePicker_ampm).trim());
        // The finish alone moves to 11 PM, which widens the gap to two hours.
        click(r, R.id.finishTimePicker_h_plus);          // finish 11 PM
        click(r, R.id.startTimePicker_h_plus);           // 10 PM, finish follows to 12 AM (end of day)
        assertEquals("12", text(r, R.id.finishTimePicker_h));
        // A finish of 1440 minutes (the end of the day) is shown as 12 AM rather than 12 PM.
        assertEquals(am, text(r, R.id.finishTimePicker_ampm).trim());
        click(r, "startHourDial_0");                     // 12 on the 12-hour dial: 12 PM, finish back to 2 PM
        assertEquals("2", text(r, R.id.finishTimePicker_h));
        Note saved = save(a, n);
        // 720 is 12:00 and 840 is 14:00. The two-hour gap set earlier is kept when the start
        // jumps.
        assertEquals(720, saved.getStartTime());
        assertEquals(840, saved.getFinishTime());
    }

    @Test
    public void finishBeforeStartBlocksTheTabUntilTheFinishMovesToTheNextDay() {
        Note n = TestSupport.saveNote(context, "2024_03_15", 600, 660, "late");
        EditActivityAA a = openTimeTab(n);
        View r = a.getWindow().getDecorView();
        click(r, R.id.finishTimePicker_h_minus);
        // Two steps down put the finish 60 minutes before the start, which the tab flags as an
        // error.
        click(r, R.id.finishTimePicker_h_minus);         // 10:00 - 09:00
        assertEquals(View.VISIBLE, r.findViewById(R.id.activityPropertiesTimeError).getVisibility());
        assertEquals(context.getString(R.string.error_activity_incorrect_time), text(r, R.id.activityPropertiesTimeError));
        click(r, R.id.noteTab);                          // the tab refuses to close
        // While the error shows, switching tabs is refused and the time layout stays open.
        assertEquals(View.VISIBLE, r.findViewById(R.id.timeLayout).getVisibility());
        assertEquals(660, save(a, n).getFinishTime());   // and nothing is saved

        click(r, R.id.finishTimeDatePicker_plus);        // finish on the 16th
        // The finish date is now the 16th. The error clears because the finish is 23 hours after
        // the start.
        assertEquals("16", text(r, R.id.finishTimeDate));
        assertEquals(View.GONE, r.findViewById(R.id.activityPropertiesTimeError).getVisibility());
        click(r, R.id.noteTab);
        assertEquals(View.GONE, r.findViewById(R.id.timeLayout).getVisibility());
        Note saved = save(a, n);
        assertEquals(600, saved.getStartTime());
        // A finish on the next day is stored as minutes from the start day's midnight: 1440 + 540
        // = 1980, i.e. 9:00 on the 16th.
        assertEquals(1440 + 540, saved.getFinishTime());
    }

    // ---- dates ----

    @Test
    public void calendarPopupAndInlineCalendarChangeTheDate() {
        Note n = TestSupport.saveNote(context, "2024_03_15", 600, 660, "move");
        EditActivityAA a = openTimeTab(n);
        View r = a.getWindow().getDecorView();
        click(r, R.id.startTimeDate);                    // the calendar popup
        // popup() returns the calendar's content, whose day cells use the "cell_" prefix.
        clickDay(popup(), "cell_", 20);
        assertEquals("20", text(r, R.id.startTimeDate));
        // Changing the start date moves the finish date with it.
        assertEquals("20", text(r, R.id.finishTimeDate));

        click(r, R.id.noTime);                           // no time: the inline calendar replaces the clock
        assertEquals(View.VISIBLE, r.findViewById(R.id.dateLayout).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.startTimeLayout).getVisibility());
        // The inline calendar in dateLayout uses the same "cell_" cells as the popup.
        clickDay(r.findViewById(R.id.dateLayout), "cell_", 22);
        save(a, n);
        // Saving a timeless note on another day moves it to that day's untimed list, and its old
        // id no longer resolves.
        Note[] moved = db.getActivitiesWithoutTimeByDate("2024_03_22");
        assertEquals(1, moved.length);
        assertEquals("move", moved[0].getNote());
        assertTrue(moved[0].isUntimed());
        // An untimed note keeps a finish time of 0.
        assertEquals(0, moved[0].getFinishTime());
        assertNull(db.getActivity(n.getId()));
    }

    // ---- no date, no time ----

    @Test
    public void noDateAndNoTimeBoxesChangeTheNoteAndItsReminderRows() {
        Note n = TestSupport.saveNote(context, "2024_03_15", 600, 660, "boxes");
        // By the rule checked in reminderCodesAndTheirTexts, 121 is 2×60+1.
        n.setStartReminder(121);                                // 2 hours before the start
        n.setFinishReminder(1);                                // at the finish
        db.saveActivity(n, 0);
        EditActivityAA a = openTimeTab(n);
        View r = a.getWindow().getDecorView();
        // describeOffset renders the stored code as the label text, and the test uses it to get
        // the exact expected string.
        assertEquals(ReminderUtil.describeOffset(121, true, context), text(r, R.id.startReminderLabel));

        click(r, R.id.noDate);                           // undated: a relative reminder has nothing to count from
        assertEquals(View.VISIBLE, r.findViewById(R.id.undefinedDateNotificationLayout).getVisibility());
        // While the note is undated, the no-time box is hidden and only the undated reminder row
        // is offered.
        assertEquals(View.GONE, r.findViewById(R.id.noTime).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.undefinedDateNotificationImage).getVisibility());
        // The undated row starts with no reminder and shows the "none" text.
        assertEquals(context.getString(R.string.notification_none), text(r, R.id.undefinedDateNotificationLabel));
        click(r, R.id.noDate);                           // dated again: the start reminder comes back
        assertEquals(ReminderUtil.describeOffset(121, true, context), text(r, R.id.startReminderLabel));
        // Re-dating the note restores the start reminder row with the offset it had before.
        assertEquals(View.VISIBLE, r.findViewById(R.id.startReminder).getVisibility());

        click(r, R.id.noTime);                           // timeless: the time rows give way to the undated-time row
        assertEquals(View.VISIBLE, r.findViewById(R.id.undefinedTimeNotificationLayout).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.startTimeNotificationLayout).getVisibility());
        Note saved = save(a, n);
        assertTrue(saved.isUntimed());
        assertFalse(saved.isUndated());
        assertEquals(0, saved.getFinishTime());
        // Turning the time off clears both relative reminders to 0 on Save.
        assertEquals(0, saved.getStartReminder());
        assertEquals(0, saved.getFinishReminder());

        a = openTimeTab(saved);
        r = a.getWindow().getDecorView();
        // The timeless saved note is reopened so that the date can now be removed from it.
        click(r, R.id.noDate);
        save(a, saved);
        assertNull(db.getActivity(saved.getId()));   // undated notes get an id of their own
        // Only this note is undated, so it is at index 0 of the undated list.
        assertEquals("boxes", db.getUndatedActivities()[0].getNote());
    }

    // ---- the relative reminder popup, with the preference defaults ----

    @Test
    public void newStartReminderTakesThePreferenceDefaultsAndSaves() {
        db.setDefaultNotificationType(1);                // popup style
        // toReminderValue(2, 1) is 2 hours, giving code 121.
        db.setDefaultNotificationTimeBefore(ReminderUtil.toReminderValue(2, 1)); // 2 hours
        Note n = TestSupport.saveNote(context, "2024_03_15", 600, 660, "defaults");
        EditActivityAA a = openTimeTab(n);
        View r = a.getWindow().getDecorView();
        click(r, R.id.startReminderLabel);
        View p = popup();
        // the popup opened with its dials and sound ids set (NotificationPopup.initDials / loadOptions)
        assertEquals("00", text(p, R.id.hourDigit));
        assertEquals("0", text(p, "hourDial_0"));
        assertEquals(SoundUtil.getShortSoundTitle(null, context), text(p, R.id.shortSoundName));
        // The count and unit come from the preference set above, not from the note, which has no
        // reminder yet.
        assertEquals("2", text(p, R.id.notificationTimeDigit));
        assertEquals(context.getString(R.string.hours), text(p, R.id.notificationTimePeriod));

        click(p, "setNotificationTimeOption_2");         // "before", with the default count
        click(p, R.id.setNotificationSaveButton);
        // After the popup saves, the label shows 121, the preference default applied to "before".
        assertEquals(ReminderUtil.describeOffset(121, true, context), text(r, R.id.startReminderLabel));
        // A header reminder mark becomes visible once the note has a reminder.
        assertEquals(View.VISIBLE, r.findViewById(R.id.headerReminder).getVisibility());
        Note saved = save(a, n);
        assertEquals(121, saved.getStartReminder());
        // Popup style follows the default type of 1 set at the start of the test.
        assertTrue(saved.getStartReminderOptions().isPopupStyle());
        assertFalse(saved.getStartReminderOptions().isLongLength());
        // With no sound chosen, the short default sound id is stored.
        assertEquals("defaultnotification", saved.getStartReminderOptions().getSoundId());
    }

    @Test
    public void finishReminderOptionsCountUnitAtTimeTypeSoundAndCancel() {
        Note n = TestSupport.saveNote(context, "2024_03_15", 600, 660, "finish");
        EditActivityAA a = openTimeTab(n);
        View r = a.getWindow().getDecorView();

        click(r, R.id.finishReminder);
        View p = popup();
        click(p, "notificationTimeDial_3");              // 15 (switches to "before")
        // Two steps up on the unit move it from minutes through hours to days.
        click(p, R.id.notificationTimePeriodPicker_plus);
        click(p, R.id.notificationTimePeriodPicker_plus); // days
        // One step down takes the count from 15 to 14.
        click(p, R.id.notificationTimeDigitPicker_minus);  // 14
        assertEquals(context.getString(R.string.days), text(p, R.id.notificationTimePeriod));
        click(p, "setNotificationTypeOption_1");
        click(p, "setNotificationSoundOption_1");        // long sound row replaces the short one
        assertEquals(View.VISIBLE, p.findViewById(R.id.longSoundNameLayout).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.shortSoundNameLayout).getVisibility());
        click(p, R.id.setNotificationSaveButton);
        // The code is 14×1440+1 = 20161 for 14 days. The start reminder is untouched because only
        // the finish popup saved.
        assertEquals(ReminderUtil.toReminderValue(14, 2), reread(a).getFinishReminder());
        assertEquals(ReminderUtil.describeOffset(14 * 1440 + 1, true, context), text(r, R.id.finishReminderLabel));
        assertEquals(0, reread(a).getStartReminder());
        NoteDisplayOptions finish = reread(a).getFinishReminderOptions();
        assertTrue(finish.isPopupStyle());
        assertTrue(finish.isLongLength());
        // Choosing the long sound option with no sound picked stores the default alarm id.
        assertEquals("defaultalarm", finish.getSoundId());

        click(r, R.id.startReminder);                    // Cancel leaves the start reminder alone
        p = popup();
        click(p, "setNotificationTimeOption_1");
        click(p, R.id.setNotificationCancelButton);
        // The start label still shows "none" after Cancel, even though an option was clicked in
        // that popup.
        assertEquals(context.getString(R.string.notification_none), text(r, R.id.startReminderLabel));

        click(r, R.id.startReminderLabel);               // at a set time: the hour and minute pickers
        p = popup();
        click(p, R.id.hourPickerPlus);
        click(p, R.id.hourPickerPlus);
        // Two hour steps from 00 give 02, and minute dial 9 gives 45 minutes (9×5).
        click(p, "minuteDial_9");                        // 02:45 on the note's day
        click(p, R.id.setNotificationSaveButton);
        // The expected moment is built from the note's own date key, 15 March, at 02:45.
        Calendar at = PenocleUtil.parseDateKey("2024_03_15");
        at.set(Calendar.HOUR_OF_DAY, 2);
        at.set(Calendar.MINUTE, 45);

        click(r, R.id.finishReminderLabel);              // and "none" for the finish
        p = popup();
        click(p, "setNotificationTimeOption_0");
        click(p, R.id.setNotificationSaveButton);
        // Option 0 with Save clears the finish reminder set earlier.
        assertEquals(context.getString(R.string.notification_none), text(r, R.id.finishReminderLabel));

        Note saved = save(a, n);
        // An absolute reminder is stored as a minute code from calendarToMinuteCode, not as an
        // offset.
        assertEquals(ReminderUtil.calendarToMinuteCode(at), saved.getStartReminder());
        // No type option was chosen in this popup, so the start reminder is not popup style.
        assertFalse(saved.getStartReminderOptions().isPopupStyle());
        assertEquals(0, saved.getFinishReminder());
    }

    // ---- the absolute popup of an undated note ----

    @Test
    public void undatedReminderGetsADateTimeTypeAndSound() {
        Note n = TestSupport.saveUndatedNote(context, "someday");
        EditActivityAA a = openTimeTab(n);
        View r = a.getWindow().getDecorView();
        // An undated note shows only the absolute reminder row.
        assertEquals(View.VISIBLE, r.findViewById(R.id.undefinedDateNotificationLayout).getVisibility());
        click(r, R.id.undefinedDateNotificationLabel);
        View p = popup();
        assertEquals("00", text(p, R.id.hourDigit));     // dials set when the popup opens
        assertEquals("0", text(p, "hourDial_0"));
        assertEquals(SoundUtil.getShortSoundTitle(null, context), text(p, R.id.shortSoundName));
        click(p, R.id.notificationDate);                 // the date through the calendar popup
        // The calendar opened from inside the reminder popup is now the newest popup; p still
        // holds the reminder popup's content.
        clickDay(popup(), "cell_", 10);
        assertEquals("10", text(p, R.id.notificationDate));
        // The time stays off until an hour step, after which it reads 01:00.
        click(p, R.id.hourPickerPlus);                   // turns the time on: 01:00
        click(p, "minuteDial_6");                        // 01:30
        click(p, "setNotificationTypeOption_1");
        click(p, "setNotificationSoundOption_1");
        click(p, R.id.setNotificationSaveButton);
        // The image marks that the undated note now has a reminder.
        assertEquals(View.VISIBLE, r.findViewById(R.id.undefinedDateNotificationImage).getVisibility());

        // The expected moment keeps today's year and month, so the test relies on the calendar
        // popup opening on the current month.
        Calendar at = Calendar.getInstance();
        at.set(Calendar.DATE, 10);
        at.set(Calendar.HOUR_OF_DAY, 1);
        at.set(Calendar.MINUTE, 30);
        int code = ReminderUtil.calendarToMinuteCode(at);
        // The label is the same text formatStartTime gives for the working note.
        assertEquals(ReminderUtil.formatStartTime(reread(a), context, true), text(r, R.id.undefinedDateNotificationLabel));
        save(a, n);
        Note saved = db.getUndatedActivities()[0];
        // The undated note is stored with the absolute code for day 10 at 01:30.
        assertEquals(code, saved.getStartReminder());
        assertTrue(saved.getStartReminderOptions().isPopupStyle());
        assertTrue(saved.getStartReminderOptions().isLongLength());
    }

    // ---- the recurrence section ----

    static SemicolonRecord daily(String end) {
        // The rule returned here marks every day from the note's date through the end date, as the
        // grid checks show for the 15th to the 20th.
        SemicolonRecord rule = new SemicolonRecord();
        rule.setCount(1);
        rule.setType(1);
        rule.setInterval(0, true);
        rule.setEndDate(end);
        return rule;
    }

    /** The end-date rules on a rule still being made (a note with no series yet), as the time popup hosts it. */
    @Test
    public void endDateRulesOfANewRule() {
        // The popup layout is inflated with no parent and no activity, and RecurrenceEditor is
        // then built directly on it.
        LinearLayout root = (LinearLayout) android.view.LayoutInflater.from(context).inflate(R.layout.edit_activity_time_popup, null);
        root.findViewById(R.id.timeLayoutStub).setVisibility(View.VISIBLE);
        Note n = new Note();
        n.setDateKey("2024_03_15");
        n.setStartTime(600);
        n.setFinishTime(660);
        n.setRecurrence(daily("2024_03_20"));
        // The editor gets the note and a copy of it. Changes go into n, which the end-date
        // assertion below reads.
        RecurrenceEditor re = new RecurrenceEditor(root, n, PenocleUtil.copyNote(n), null);
        // With an end of the 20th, the grid marks the 15th through the 20th and neither neighbour.
        assertTrue(marked(root, 15) && marked(root, 20) && !marked(root, 21) && !marked(root, 14));
        clickDay(root, "recCalCell_", 15);               // the start day itself
        // An end on the start day would give a one-day series, so it is refused with an error.
        assertEquals(context.getString(R.string.error_recurrence_one_day_only), text(root, R.id.ruleError));
        clickDay(root, "recCalCell_", 18);               // a shorter series
        assertEquals(View.GONE, root.findViewById(R.id.ruleError).getVisibility());
        // Once the end is the 18th, the 19th is no longer marked.
        assertFalse(marked(root, 19));
        assertEquals("2024_03_18", n.getRecurrence().getEndDate());
        click(root, R.id.clearEndDateButton);            // no end: every later day is offered
        assertTrue(marked(root, 25));
        click(root, R.id.recCalYearNext);
        clickDay(root, "recCalCell_", 20);               // a year on is more than 200 days
        assertEquals(context.getString(R.string.error_recurrence_end_date_exceeds_max, 200), text(root, R.id.ruleError));
        // validate() refuses a rule with no end date, replacing the previous error text.
        assertFalse(re.validate());                      // and a rule without an end is refused
        assertEquals(context.getString(R.string.error_recurrence_no_end_date), text(root, R.id.ruleError));
    }

    @Test
    public void seriesMemberShowsItsOccurrencesAndOnlyExplainsDateChanges() {
        Note n = TestSupport.saveNote(context, "2024_03_15", 600, 660, "series");
        n.setRecurrence(daily("2024_03_17"));
        db.saveActivity(n, 1);                           // saved as a series: 15, 16, 17
        // The 16th holds the series' second occurrence, which carries a series id.
        Note member = db.getActivitiesWithTimeByDate("2024_03_16")[0];
        assertNotNull(member.getSeriesId());
        EditActivityAA a = openTimeTab(member);
        View r = a.getWindow().getDecorView();
        // The member's grid shows the whole series, the 15th through the 17th, not only its own
        // day.
        assertTrue(marked(r, 15) && marked(r, 16) && marked(r, 17) && !marked(r, 18));

        String msg = context.getString(R.string.dialog_change_recurring_activity_date);
        // Both the start-month field and the finish next-day step open the same explanatory dialog
        // instead of changing the date.
        for (int id : new int[] {R.id.startTimeMonth, R.id.finishTimeDatePicker_plus}) {
            click(r, id);
            assertEquals(msg, text(popup(), R.id.alertDialogTitle));
            // Button 1 closes the dialog; the loop then tries the next control.
            click(popup(), R.id.alertDialogButton1);
        }

        click(r, R.id.recCalMonthNext);                  // navigation
        // The next month shows none of the series' days; after going back, the 16th is marked
        // again.
        assertFalse(marked(r, 15));
        click(r, R.id.recCalMonthPrev);
        assertTrue(marked(r, 16));
        click(r, R.id.clearEndDateButton);               // extend the series
        // The 17th is the series' current last day, and an end that is not after it is refused
        // with that date formatted.
        clickDay(r, "recCalCell_", 17);                  // not after its last day
        assertEquals(context.getString(R.string.error_recurrence_incorrect_end_date,
                PenocleUtil.formatEndDate("2024_03_17", true)), text(r, R.id.ruleError));
        click(r, R.id.noteTab);                          // without an end the tab stays
        // Without an end date the tab refuses to close, and the error switches to the no-end
        // message.
        assertEquals(context.getString(R.string.error_recurrence_no_end_date), text(r, R.id.ruleError));
        assertEquals(View.VISIBLE, r.findViewById(R.id.timeLayout).getVisibility());
        click(r, R.id.recCalYearNext);
        clickDay(r, "recCalCell_", 20);                  // a year on is more than 200 occurrences
        assertEquals(context.getString(R.string.error_recurrence_end_date_exceeds_max, 200), text(r, R.id.ruleError));
        click(r, R.id.recCalYearPrev);
        clickDay(r, "recCalCell_", 22);
        // The 22nd is accepted and written into the working note's rule.
        assertEquals("2024_03_22", reread(a).getRecurrence().getEndDate());

        click(r, R.id.noRecurrence);                     // the trial keeps recurrence on
        assertEquals(context.getString(R.string.dialog_not_available_in_trial_version_warning_message),
                text(popup(), R.id.alertDialogTitle));
        // Button 2 closes the trial warning, and the recurrence stays on.
        click(popup(), R.id.alertDialogButton2);
        assertEquals(View.VISIBLE, r.findViewById(R.id.recurrenceArea).getVisibility());
        assertNotNull(reread(a).getRecurrence());

        click(r, R.id.noTime);                           // the inline calendar only explains too
        clickDay(r.findViewById(R.id.dateLayout), "cell_", 22);
        assertEquals(msg, text(popup(), R.id.alertDialogTitle));
        // The date key is still the 16th because the inline calendar only opened the dialog.
        assertEquals("2024_03_16", reread(a).getDateKey());
    }

    // ---- the reminder codes the popups write and the labels show ----

    @Test
    public void reminderCodesAndTheirTexts() {
        // Minutes, hours, days and weeks give count × minutes per unit + 1, so 5 minutes is 6, 2
        // hours is 121, 3 days is 3×1440+1 = 4321 and 1 week is 10081. Months are stored negative,
        // so 2 months is -2.
        int[][] cases = {{5, 0, 6}, {2, 1, 121}, {3, 2, 4321}, {1, 3, 10081}, {2, 4, -2}};
        for (int[] c : cases) {                          // [count, unit (min..months), code]
            assertEquals(c[2], ReminderUtil.toReminderValue(c[0], c[1]));
            // Decoding gives back the [count, unit] pair that produced the code.
            assertEquals(Arrays.asList(c[0], c[1]), ReminderUtil.decodeReminderOffset(c[2]));
        }
        assertEquals(1, ReminderUtil.toReminderValue(0, 0)); // "on time"
        // Code 1 ("on time") has no offset to decode.
        assertNull(ReminderUtil.decodeReminderOffset(1));
        // Absolute codes, from 1000000 up, are not relative offsets and decode to null.
        assertNull(ReminderUtil.decodeReminderOffset(1000005));
        assertEquals(Arrays.asList(25, 1), ReminderUtil.decodeReminderOffset(1501)); // not whole days
        String none = context.getString(R.string.notification_none);
        // Both 0 and an absolute code are described as "none" by the relative describer.
        assertEquals(none, ReminderUtil.describeOffset(0, true, context));
        assertEquals(none, ReminderUtil.describeOffset(1000005, true, context));
        assertEquals(context.getString(R.string.notification_on_time), ReminderUtil.describeOffset(1, true, context));
        String[][] texts = {{"121", "2", "hours"}, {"10081", "1", "week"}, {"-2", "2", "months"}, {"1501", "25", "hours"}};
        for (String[] t : texts) {
            // Each unit's string is found by its resource name, for example "hours" or "week".
            String unit = context.getString(context.getResources().getIdentifier(t[2], "string", context.getPackageName()));
            assertEquals(context.getString(R.string.time_before_pattern, t[1] + " " + unit),
                    ReminderUtil.describeOffset(Integer.parseInt(t[0]), true, context));
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(120000);
        assertEquals(1000002, ReminderUtil.calendarToMinuteCode(c)); // absolute codes: minutes + 1000000
        Note note = new Note();
        note.setStartReminder(1000002);
        // The minute count is the code less 1000000, here 2.
        assertEquals(2, ReminderUtil.getStartNotificationMinutes(note));
    }

    // ---- the sound chooser ----

    /** The system's sounds as the media provider lists them: two notifications, an alarm, a ringtone. */
    public static class Sounds extends android.content.ContentProvider {
        /**
         * Each row is an id, a title and the selection flag it answers to.
         */
        static final String[][] ROWS = {{"1", "Chime", "is_notification"}, {"2", "Ding", "is_notification"},
                {"3", "Bell", "is_alarm"}, {"4", "Ring", "is_ringtone"}};

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] cols, String sel, String[] args, String sort) {
            // A query without a projection gets _id and title.
            cols = cols != null ? cols : new String[] {"_id", "title"};
            android.database.MatrixCursor c = new android.database.MatrixCursor(cols);
            String last = uri.getLastPathSegment();      // a list by type, or one sound by id
            for (String[] row : ROWS) {
                // Only paths under /internal match. A numeric last segment picks the row with that
                // id; otherwise the selection text must name the row's flag, so "is_alarm" picks
                // Bell alone.
                if (uri.getPath().startsWith("/internal") && (last.matches("\\d+") ? last.equals(row[0]) : sel != null && sel.contains(row[2]))) {
                    Object[] v = new Object[cols.length];
                    for (int i = 0; i < cols.length; i++) {
                        // _id is returned as a Long and any column whose name starts with "title"
                        // gets the title. Every other column is null.
                        v[i] = "_id".equals(cols[i]) ? (Object) Long.valueOf(row[0]) : cols[i].startsWith("title") ? row[1] : null;
                    }
                    c.addRow(v);
                }
            }
            // When nothing matches, an empty cursor is returned, not null.
            return c;
        }

        /**
         * Returning true lets Robolectric finish creating the provider.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) { return null; }
        @Override public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    /** Row i of the sound chooser: [radio, title] then the play button; part 0 radio, 1 title, 2 play. */
    static View sound(View chooser, int i, int part) {
        // Rows sit in soundsContainer in the order the chooser adds them.
        ViewGroup row = (ViewGroup) ((ViewGroup) chooser.findViewById(R.id.soundsContainer)).getChildAt(i);
        // Part 2 is the row's second child; parts 0 and 1 are the radio and the title inside its
        // first child.
        return part == 2 ? row.getChildAt(1) : ((ViewGroup) row.getChildAt(0)).getChildAt(part);
    }

    @Test
    public void soundChooserListsDefaultsFirstPreviewsAndSetsTheSound() throws Exception {
        Robolectric.setupContentProvider(Sounds.class, "media");
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                ds -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(100, 0)); // 0.1 s sounds
        // Drops any list cached before the provider was registered.
        SoundUtil.releaseCursors();
        Note n = TestSupport.saveNote(context, "2024_03_15", 600, 660, "sound");
        EditActivityAA a = openTimeTab(n);
        click(a.getWindow().getDecorView(), R.id.startReminderLabel);
        View p = popup();
        // Option 1 is chosen before the sound row is opened, so the chooser is reached with a
        // reminder set.
        click(p, "setNotificationTimeOption_1");
        click(p, R.id.shortSoundName);
        View c = popup();
        // The short-sound chooser has three rows: the default sound, then the two notification
        // sounds, Chime and Ding.
        assertEquals(3, ((ViewGroup) c.findViewById(R.id.soundsContainer)).getChildCount());
        assertEquals(SoundUtil.getShortSoundTitle(null, context), ((TextView) sound(c, 0, 1)).getText());
        assertEquals("Chime", ((TextView) sound(c, 1, 1)).getText());
        ImageView play = (ImageView) sound(c, 1, 2);
        play.performClick();                             // preview: the button turns to stop, then back
        assertEquals(R.drawable.stop, shadowOf(play.getDrawable()).getCreatedFromResId());
        // Waits at most 300 rounds of a 10 ms real sleep plus 50 ms of looper time for the
        // drawable to return to play. The sleep lets work on other threads post its result first.
        for (int i = 0; i < 300 && shadowOf(play.getDrawable()).getCreatedFromResId() != R.drawable.play; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());
        // Row 2 is Ding, and its radio picks it.
        sound(c, 2, 0).performClick();                   // pick "Ding"
        idle();
        assertEquals("Ding", text(p, R.id.shortSoundName));

        click(p, "setNotificationSoundOption_1");        // the long sounds: two defaults, the alarm, the ringtone
        click(p, R.id.longSoundName);
        c = popup();
        // The long-sound chooser has four rows: two default rows, the alarm Bell and the ringtone
        // Ring.
        assertEquals(4, ((ViewGroup) c.findViewById(R.id.soundsContainer)).getChildCount());
        sound(c, 1, 0).performClick();                   // the default ringtone
        idle();
        assertEquals(context.getString(R.string.default_notification_sound_system_default_ringtone), text(p, R.id.longSoundName));
        click(p, "setNotificationSoundOption_0");        // back to the short sound, and save
        click(p, R.id.setNotificationSaveButton);
        NoteDisplayOptions o = save(a, n).getStartReminderOptions();
        // Switching back to option 0 saves the short sound even though a long one was picked.
        assertFalse(o.isLongLength());
        // The stored id is the provider URI with Ding's _id of 2, and its title is stored with it.
        assertEquals("content://media/internal/audio/media/2", o.getSoundId());
        assertEquals("Ding", o.getSoundTitle());
    }
}
