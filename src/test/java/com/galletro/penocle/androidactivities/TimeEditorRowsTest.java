/*
 * Checks that the time and reminder popups opened from note rows store the right values in
 * PenocleDB on the day screen, the undated screen and the search screen. Each test seeds a note,
 * opens the screen with Robolectric, finds the row by its note text, works the popup through the
 * shared TimeEditorTest helpers, then reads the stored note back. Rows are looked up again after a
 * save because the screens rebuild them.
 */
package com.galletro.penocle.androidactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.galletro.penocle.ui.listeners.TimeEditorTest.click;
import static com.galletro.penocle.ui.listeners.TimeEditorTest.idle;
import static com.galletro.penocle.ui.listeners.TimeEditorTest.popup;
import static com.galletro.penocle.ui.listeners.TimeEditorTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galletro.penocle.Note;
import com.galletro.penocle.PenocleDB;
import com.galletro.penocle.PenocleUtil;
import com.galletro.penocle.ReminderUtil;
import com.galletro.penocle.TestSupport;
import com.galletro.penocletrial.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** The time and reminder popups opened from the rows of the day, undated and search screens. */
@RunWith(RobolectricTestRunner.class)
public class TimeEditorRowsTest {
    private Context context;
    private PenocleDB db;

    @Before
    public void setUp() {
        TestSupport.reset();
        context = RuntimeEnvironment.getApplication();
        db = PenocleDB.getInstance(context);
        // Hour format 1 is set before any screen opens, so time labels are formatted the same way
        // in every test.
        db.setHourFormat(1);
    }

    /** The row (or list item) of a screen whose note text is `note`. */
    static View row(ViewGroup area, int noteId, String note) {
        // Drains the main looper first so a redraw queued by the last save has replaced the rows;
        // children without the note view are skipped, and the text must match exactly, so found
        // does not match found pinned.
        idle();
        for (int i = 0; i < area.getChildCount(); i++) {
            TextView t = area.getChildAt(i).findViewById(noteId);
            if (t != null && note.contentEquals(t.getText())) {
                return area.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + note);
    }

    /** A note "row" on 2024-03-15 with a start reminder 121. */
    private Note reminderNote(int start, int finish) {
        // The note is saved once, then saved again with the start reminder set; the second save's
        // result is returned.
        Note n = TestSupport.saveNote(context, "2024_03_15", start, finish, "row");
        n.setStartReminder(121);
        return db.saveActivity(n, 0);
    }

    private DailyNotEditableAA openDay() {
        // The date goes in the virtualCalendar extra as a Calendar parsed from the same key the
        // note is saved under.
        Intent intent = new Intent(context, DailyNotEditableAA.class);
        intent.putExtra("virtualCalendar", PenocleUtil.parseDateKey("2024_03_15"));
        return Robolectric.buildActivity(DailyNotEditableAA.class, intent).setup().get();
    }

    @Test
    public void dayRowTimePopupSavesOrCancelsAndReminderPopupSaves() {
        Note n = reminderNote(600, 660);
        DailyNotEditableAA day = openDay();
        View row = row(day.taskArea, R.id.textNoteView, "row");
        String label = text(row, R.id.timeView);

        click(row, R.id.timeView);                       // the time popup
        View p = popup();
        click(p, R.id.startTimePicker_h_plus);
        click(p, R.id.timeViewSaveBtn);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // One hour forward on the start moves the 600 to 660 note to 660 to 720; the finish
        // follows, keeping the 60-minute length.
        assertEquals(660, db.getActivity(n.getId()).getStartTime());
        assertEquals(720, db.getActivity(n.getId()).getFinishTime());
        row = row(day.taskArea, R.id.textNoteView, "row");  // the day redraws its rows
        String moved = text(row, R.id.timeView);
        assertNotEquals(label, moved);

        click(row, R.id.task_recurrence);                // the same popup from the recurrence icon; Cancel
        p = popup();
        click(p, R.id.startTimePicker_h_plus);
        click(p, R.id.timeViewCancelBtn);
        assertEquals(660, db.getActivity(n.getId()).getStartTime());
        assertEquals(moved, text(row, R.id.timeView));
        // Cancel leaves the stored start at 660 and the label unchanged, and the day screen is not
        // left busy.
        assertFalse(day.isBusy);

        assertEquals(View.VISIBLE, row.findViewById(R.id.task_reminder).getVisibility());
        click(row, R.id.task_reminder);                  // the reminder popup edits the start reminder
        p = popup();
        click(p, "setNotificationTimeOption_1");         // on time
        click(p, R.id.setNotificationSaveButton);
        assertEquals(1, db.getActivity(n.getId()).getStartReminder());
    }

    /** Back after a refused Save restores the times, so a later reminder Save keeps them. */
    @Test
    public void dayRowTimePopupBackAfterRefusedSaveDropsTheTimes() {
        Note n = reminderNote(660, 720);
        DailyNotEditableAA day = openDay();
        View row = row(day.taskArea, R.id.textNoteView, "row");

        // Start 660 plus an hour gives 720 to 780 with the finish following; two hours off the
        // finish gives 660, earlier than the start.
        click(row, R.id.timeView);
        View p = popup();
        click(p, R.id.startTimePicker_h_plus);           // 12:00-13:00
        click(p, R.id.finishTimePicker_h_minus);
        click(p, R.id.finishTimePicker_h_minus);         // finish before start
        click(p, R.id.timeViewSaveBtn);                  // refused
        // Back dismisses the time popup; the reminder Save that follows must not write the refused
        // 720 start or lowered finish, so 660 and 720 remain.
        back(p);
        click(row, R.id.task_reminder);
        click(popup(), R.id.setNotificationSaveButton);
        assertEquals(660, db.getActivity(n.getId()).getStartTime());
        assertEquals(720, db.getActivity(n.getId()).getFinishTime());
    }

    /** Back on a popup: its window takes the key and dismisses itself. */
    static void back(View popup) {
        // Down and up go to the popup's root view, as a hardware back key would reach the popup
        // window.
        View decor = popup.getRootView();
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void undatedRowReminderPopupSetsAnAbsoluteReminder() {
        TestSupport.saveUndatedNote(context, "loose");
        UndatedScreenAA screen = Robolectric.buildActivity(UndatedScreenAA.class).setup().get();
        View row = row((ViewGroup) screen.findViewById(R.id.activityArea), R.id.textNoteView, "loose");
        click(row, R.id.task_reminder);                  // absolute popup: undated notes have no time to count from
        View p = popup();
        // The absolute popup has no notificationTimeDigit, unlike the relative one.
        assertEquals(null, p.findViewById(R.id.notificationTimeDigit));
        click(p, R.id.hourPickerPlus);
        click(p, R.id.setNotificationSaveButton);
        // The single undated note is read back; its reminder is only checked against a lower
        // bound, and the row keeps its reminder icon.
        Note saved = db.getUndatedActivities()[0];
        assertTrue(saved.getStartReminder() > 1000000);
        assertEquals(View.VISIBLE, row.findViewById(R.id.task_reminder).getVisibility());
    }

    @Test
    public void searchRowTimeAndReminderPopupsSave() throws Exception {
        Note n = TestSupport.saveNote(context, "2024_03_15", 600, 660, "found");
        Note pinned = TestSupport.saveUntimedNote(context, "2024_03_15", "found pinned");
        // The pinned note has no time, so its reminder is stored as the minute code of 08:00 on
        // its date, from a Calendar the final assertion reuses with hour 9.
        Calendar at = PenocleUtil.parseDateKey("2024_03_15");
        at.set(Calendar.HOUR_OF_DAY, 8);
        pinned.setStartReminder(ReminderUtil.calendarToMinuteCode(at));
        db.saveActivity(pinned, 0);
        // Search is built from a plain intent without the month screen, and the loop below waits
        // up to about ten seconds for searchBtn to be enabled again.
        SearchAA s = Robolectric.buildActivity(SearchAA.class, new Intent(context, SearchAA.class)).setup().get();
        ((EditText) s.findViewById(R.id.searchOptionTextNote)).setText("found");
        s.findViewById(R.id.searchBtn).performClick();
        for (int i = 0; i < 1000 && !s.findViewById(R.id.searchBtn).isEnabled(); i++) {
            Thread.sleep(10);
            idle();
        }
        ListView list = s.findViewById(R.id.searchListView);
        View item = row(list, R.id.textNote, "found");
        String label = text(item, R.id.dateTimeView);

        click(item, R.id.dateTimeView);                  // the time popup
        View p = popup();
        click(p, R.id.finishTimePicker_h_plus);
        click(p, R.id.timeViewSaveBtn);
        // The finish goes from 660 to 720 while the start stays at 600.
        assertEquals(720, db.getActivity(n.getId()).getFinishTime());
        item = row(list, R.id.textNote, "found");
        assertNotEquals(label, text(item, R.id.dateTimeView));

        click(row(list, R.id.textNote, "found pinned"), R.id.notificationView);
        p = popup();                                     // a timeless note: the absolute popup, at its 08:00
        // No relativeTimeLayout means the absolute popup opened, and its hour starts at the stored
        // 08.
        assertEquals(null, p.findViewById(R.id.relativeTimeLayout));
        assertEquals("08", text(p, R.id.hourDigit));
        click(p, R.id.hourPickerPlus);
        click(p, R.id.setNotificationSaveButton);
        at.set(Calendar.HOUR_OF_DAY, 9);
        assertEquals(ReminderUtil.calendarToMinuteCode(at), db.getActivity(pinned.getId()).getStartReminder());
    }
}
