/*
 * Drives the launcher month activity under Robolectric and checks what it draws and opens. Each
 * test seeds notes in the database through save or TestSupport.saveNote, then builds the activity
 * with start. It then acts through clicks, touch streams built by tap and swipe, or key events.
 * The helpers cell and rows turn the grid into short strings, so assertions name day numbers and
 * row sizes rather than view indices. Started screens are mostly not built: tests read the intent
 * and request code the shadow recorded and hand results back with receiveResult. setUp calls
 * TestSupport.reset before anything else.
 */
package com.galletro.penocle.androidactivities;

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
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galletro.penocle.Note;
import com.galletro.penocle.PenocleDB;
import com.galletro.penocle.PenocleUtil;
import com.galletro.penocle.TestSupport;
import com.galletro.penocletrial.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The month view (launcher): each job started as the system starts it, views clicked as a person does. */
@RunWith(RobolectricTestRunner.class)
public class MonthViewTest {
    /**
     * Application context, used to reach PenocleDB and resource strings in every test.
     */
    private Context context;

    @Before
    public void setUp() {
        // Runs before the context is taken and before any note is saved, so each test starts from
        // whatever state TestSupport.reset sets up.
        TestSupport.reset();
        context = RuntimeEnvironment.getApplication();
    }

    private static CalendarMonthAA start() {
        // setup() takes the activity through create, start, resume and visible, so the grid is
        // already drawn when get() returns.
        return Robolectric.buildActivity(CalendarMonthAA.class).setup().get();
    }

    private static void idle() {
        // Runs queued main-looper work, such as posted redraws or popups, so assertions see its
        // effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Date key ("yyyy_MM_dd") of a day of c's month. */
    private static String key(Calendar c, int day) {
        // Calendar months are zero-based, hence the +1, and %04d pads the year, so year 1,
        // February, day 5 gives "0001_02_05".
        return String.format(Locale.US, "%04d_%02d_%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, day);
    }

    /** A note saved as the editor saves it, with a status (option id) and optionally pinned with only a sketch. */
    private Note save(String dateKey, int start, int finish, String text, int optionId, boolean sketchOnly) {
        Note note = new Note();
        note.setDateKey(dateKey);
        note.setStartTime(start);
        note.setFinishTime(finish);
        note.setNote(text);
        note.setStatus(optionId);
        // A sketch-only note has no text, is marked untimed and carries a one-byte attachment;
        // doneRowAndHiddenPinnedCount shows such notes counted in a summary row instead of drawn.
        if (sketchOnly) {
            note.setUntimed(true);
            note.setAttachment(new byte[]{1});
        }
        // Returns the Note that saveActivity hands back.
        return PenocleDB.getInstance(context).saveActivity(note, 0);
    }

    /** The day cell (LinearLayout parent of cellN) showing the given date. */
    private static LinearLayout cell(CalendarMonthAA a, int day) {
        // Matches on the shown number; cells outside the month are blank, as the first test
        // checks, so the match is a date of the shown month.
        for (TextView t : a.calendarGrid.dayCells) {
            if (t.getText().toString().equals(String.valueOf(day))) return (LinearLayout) t.getParent();
        }
        // An AssertionError makes a missing day fail the test instead of erroring.
        throw new AssertionError("no cell " + day);
    }

    /** Note rows of a cell: "L", "M" or "S" (layout) + ":" + the row's texts. */
    private static List<String> rows(LinearLayout cell) {
        List<String> rows = new ArrayList<>();
        // Child 0 is the date text, so note rows start at index 1.
        for (int i = 1; i < cell.getChildCount(); i++) {
            View row = cell.getChildAt(i);
            TextView note = row.findViewById(R.id.textNote);
            // Size is read from the row's layout: no textNote view means small, a textNote capped
            // at 6 lines means large, any other cap medium.
            String size = note == null ? "S" : note.getMaxLines() == 6 ? "L" : "M";
            StringBuilder text = new StringBuilder(size + ":");
            for (int id : new int[]{R.id.task_time, R.id.task_tag, R.id.textNote}) {
                TextView t = row.findViewById(id);
                // Non-empty texts are joined in time, tag, note order, each followed by '|'; a
                // small row with only a time gives "S:8:00AM|".
                if (t != null && t.getText().length() > 0) text.append(t.getText()).append('|');
            }
            rows.add(text.toString());
        }
        return rows;
    }

    private static String title(Calendar c) {
        // Stand-alone short month name upper-cased, two spaces, then the year, so year 1 in
        // January gives "JAN  0001".
        return new SimpleDateFormat("LLL", Locale.US).format(c.getTime()).toUpperCase()
                + "  " + new SimpleDateFormat("yyyy").format(c.getTime());
    }

    private static String shownTitle(CalendarMonthAA a) {
        return ((TextView) a.findViewById(R.id.monthyear)).getText().toString();
    }

    private static void touch(View v, int action, long down, long time, float x) {
        // Arguments are down time, event time, action, x, a fixed y of 100 and no meta state.
        MotionEvent e = MotionEvent.obtain(down, time, action, x, 100, 0);
        v.dispatchTouchEvent(e);
        // Returns the event to the pool once the view has handled it.
        e.recycle();
    }

    /** A finger tap on a view, as the system delivers it. */
    private static void tap(View v) {
        // Down and up at the same x, 50 ms apart, so the view sees a tap and not a move.
        long t = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, t, t, 10);
        touch(v, MotionEvent.ACTION_UP, t, t + 50, 10);
        idle();
    }

    /** A quick horizontal fling across most of the screen, leftwards (next) or rightwards (previous). */
    private static void swipe(View v, boolean left) {
        long t = SystemClock.uptimeMillis();
        // The finger travels 280 pixels in 50 ms; the four moves land on quarter steps, leftwards
        // at 230, 160, 90 and 20.
        float from = left ? 300 : 20, to = left ? 20 : 300;
        touch(v, MotionEvent.ACTION_DOWN, t, t, from);
        for (int i = 1; i <= 4; i++) touch(v, MotionEvent.ACTION_MOVE, t, t + 10 * i, from + (to - from) * i / 4);
        touch(v, MotionEvent.ACTION_UP, t, t + 50, to);
        idle();
    }

    private static PopupWindow latestPopup() {
        // Null until some popup has been shown, which startDrawsTheCurrentMonthWithItsNotes relies
        // on.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static View popupView(int id) {
        return latestPopup().getContentView().findViewById(id);
    }

    private static IntentForResult next(Activity a) {
        // Removes and returns the next recorded start-for-result; null when none is left, which is
        // how tests prove a screen opened once or not at all.
        return shadowOf(a).getNextStartedActivityForResult();
    }

    private static String target(IntentForResult started) {
        // Class name plus "/" plus request code, e.g. DailyNotEditableAA's name + "/0".
        return started.intent.getComponent().getClassName() + "/" + started.requestCode;
    }

    // The start draws the current month, its headers, dates, week labels and the notes put in.
    @Test
    public void startDrawsTheCurrentMonthWithItsNotes() {
        Calendar now = Calendar.getInstance();
        // Times are minutes from midnight: 9 * 60 = 540 is 9:00AM and 10 * 60 + 30 = 630 is
        // 10:30AM.
        TestSupport.saveNote(context, key(now, 10), 9 * 60, 10 * 60 + 30, "Dentist");
        TestSupport.saveNote(context, key(now, 10), 14 * 60, 15 * 60, "Team call");
        // 1320 to 1560 minutes ends two hours past midnight, which the grid carries into the 21st.
        TestSupport.saveNote(context, key(now, 20), 22 * 60, 26 * 60, "Night train");

        CalendarMonthAA a = start();
        assertEquals(title(now), shownTitle(a));
        assertEquals("SUN", a.calendarGrid.headerCells[0].getText().toString());
        assertEquals("SAT", a.calendarGrid.headerCells[6].getText().toString());
        now.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK counts Sunday as 1, so minus one gives the 1st's index in a Sunday-first
        // grid; a month starting on Wednesday (4) puts "1" at dayCells[3].
        int first = now.get(Calendar.DAY_OF_WEEK) - 1;
        int last = now.getActualMaximum(Calendar.DAY_OF_MONTH);
        assertEquals("1", a.calendarGrid.dayCells[first].getText().toString());
        assertEquals(String.valueOf(last), a.calendarGrid.dayCells[first + last - 1].getText().toString());
        // The cell right after the month's last date is blank.
        assertEquals("", a.calendarGrid.dayCells[first + last].getText().toString());
        assertEquals("Week  1", a.calendarGrid.weekLabels[0].getText().toString());
        assertEquals("Week  2", a.calendarGrid.weekLabels[1].getText().toString());
        // the vertical label's text is laid out within the row's height (a one-line scrolling layout would be drawn off-screen)
        TextView label = a.calendarGrid.weekLabels[0];
        assertTrue(label.getLayout().getWidth() + " > " + label.getHeight(), label.getLayout().getWidth() <= label.getHeight());
        assertNull(latestPopup());

        List<String> tenth = rows(cell(a, 10));
        assertEquals(2, tenth.size());
        // Two notes share the 10th, so both get medium rows, in start-time order; the single note
        // on the 20th gets a large row.
        assertTrue(tenth.toString(), tenth.get(0).startsWith("M:9:00AM") && tenth.get(0).contains("Dentist"));
        assertTrue(tenth.toString(), tenth.get(1).startsWith("M:2:00PM") && tenth.get(1).contains("Team call"));
        List<String> twentieth = rows(cell(a, 20));
        assertEquals(1, twentieth.size());
        assertTrue(twentieth.toString(), twentieth.get(0).startsWith("L:10:00PM") && twentieth.get(0).contains("Night train"));
        // the night train runs past midnight, so it is carried into the 21st
        List<String> next = rows(cell(a, 21));
        assertEquals(1, next.size());
        assertTrue(next.toString(), next.get(0).contains("Night train"));
        // The 11th has no note and no carry-over.
        assertTrue(rows(cell(a, 11)).isEmpty());
    }

    // Rules of the cell rows: carry-over into the 1st, the row-size choice, and all-small when details are off.
    @Test
    public void rowSizeAndCarryOverRules() {
        Calendar now = Calendar.getInstance();
        Calendar before = (Calendar) now.clone();
        before.set(Calendar.DAY_OF_MONTH, 1);
        // Stepping back one day from the 1st gives the previous month's last day.
        before.add(Calendar.DAY_OF_MONTH, -1);
        // 1380 to 1500 minutes crosses midnight by an hour, so the note spills into the shown
        // month's 1st.
        save(key(before, before.get(Calendar.DAY_OF_MONTH)), 23 * 60, 25 * 60, "Late show", 0, false);
        for (int i = 0; i < 4; i++) {
            // Four half-hour notes on the 3rd, starting 8:00, 9:00, 10:00 and 11:00.
            save(key(now, 3), 8 * 60 + i * 60, 8 * 60 + i * 60 + 30, "Task " + i, 0, false);
        }

        CalendarMonthAA a = start();
        // carried from the previous month's last day into the 1st, alone: the large layout
        List<String> firstDay = rows(cell(a, 1));
        assertEquals(1, firstDay.size());
        assertTrue(firstDay.toString(), firstDay.get(0).startsWith("L:") && firstDay.get(0).contains("Late show"));
        // four notes of two lines each are more lines than a cell holds: small rows, by start time
        assertEquals("[S:8:00AM|, S:9:00AM|, S:10:00AM|, S:11:00AM|]", rows(cell(a, 3)).toString());
        // with month details off, every row is small
        PenocleDB.getInstance(context).setDisplayMaxMonthDetails(1);
        // Stepping forward and back redraws the same month so the changed setting is read.
        a.findViewById(R.id.monthNext).performClick();
        a.findViewById(R.id.monthPrev).performClick();
        firstDay = rows(cell(a, 1));
        assertEquals(1, firstDay.size());
        assertTrue(firstDay.toString(), firstDay.get(0).startsWith("S:"));
    }

    // Rules of the summary rows: "Done x/y" when task statistics are on, a count row for hidden (sketch-only) pinned notes.
    @Test
    public void doneRowAndHiddenPinnedCount() {
        Calendar now = Calendar.getInstance();
        // Status 3 on a sketch-only note of the 7th; with only that note the 7th reads "Done 1/1".
        save(key(now, 7), 0, 0, null, 3, true);
        save(key(now, 8), 10 * 60, 11 * 60, "Report", 1, false);
        // One note of status 1 and one of status 3 give "Done 1/2": status 3 counts as done,
        // status 1 as open, which headerIconsKeysAndPreferences confirms with "Done 0/1".
        save(key(now, 8), 12 * 60, 13 * 60, "Lunch", 3, false);

        CalendarMonthAA a = start();
        // The done row comes first, then the count of sketch-only notes, both small.
        assertEquals("[S:Done 1/1|, S:1 activity without time|]", rows(cell(a, 7)).toString());
        List<String> eighth = rows(cell(a, 8));
        assertEquals(3, eighth.size());
        assertEquals("S:Done 1/2|", eighth.get(0));
        assertTrue(eighth.toString(), eighth.get(1).contains("Report") && eighth.get(2).contains("Lunch"));
    }

    // The arrows and a swipe on a cell or a note row draw the previous / next month.
    @Test
    public void arrowsAndSwipesChangeTheMonth() {
        Calendar c = Calendar.getInstance();
        // A 10:00 to 11:00 note on the 12th of the current month, used to recognise the month
        // after swiping back.
        TestSupport.saveNote(context, key(c, 12), 600, 660, "Yoga");
        CalendarMonthAA a = start();
        a.findViewById(R.id.monthNext).performClick();
        c.add(Calendar.MONTH, 1);
        assertEquals(title(c), shownTitle(a));
        // The next month has no note on the 12th.
        assertTrue(rows(cell(a, 12)).isEmpty());
        a.findViewById(R.id.monthPrev).performClick();
        a.findViewById(R.id.monthPrev).performClick();
        c.add(Calendar.MONTH, -2);
        assertEquals(title(c), shownTitle(a));
        // A leftward fling on a day cell shows the next month, here the current one again.
        swipe(cell(a, 10), true);
        c.add(Calendar.MONTH, 1);
        assertEquals(title(c), shownTitle(a));
        assertEquals(1, rows(cell(a, 12)).size());
        // A rightward fling starting on a note row (child 1) also changes the month.
        swipe(cell(a, 12).getChildAt(1), false);
        c.add(Calendar.MONTH, -1);
        assertEquals(title(c), shownTitle(a));
        // Neither arrows nor swipes open any screen.
        assertNull(next(a));
    }

    // Rule: January of year 1 is the floor, for the arrows, a swipe and the go-to-month popup's year.
    @Test
    public void januaryOfYearOneIsTheFloor() {
        CalendarMonthAA a = start();
        a.currentMonth.set(Calendar.YEAR, 1);
        // Fields are set without a redraw; the next prev click subtracts one month and draws
        // January of year 1.
        a.currentMonth.set(Calendar.MONTH, Calendar.FEBRUARY);
        a.findViewById(R.id.monthPrev).performClick();
        assertEquals("JAN  0001", shownTitle(a));
        a.findViewById(R.id.monthPrev).performClick();
        swipe(cell(a, 10), false);
        // Another prev click and a rightward swipe both leave year 1, January.
        assertEquals("JAN  0001", shownTitle(a));
        assertEquals(1, a.currentMonth.get(Calendar.YEAR));
        a.findViewById(R.id.monthyear).performClick();
        // The popup's year field also stops at 1.
        popupView(R.id.yearPrev).performClick();
        assertEquals("0001", ((TextView) popupView(R.id.year)).getText().toString());
    }

    // A tap on a day cell opens the day view for that date, once; a result with a change redraws.
    @Test
    public void tapOnADayOpensTheDayViewOnce() {
        CalendarMonthAA a = start();
        Calendar shown = (Calendar) a.currentMonth.clone();
        tap(cell(a, 5));
        // The second tap comes while the day view is pending; only one start is recorded.
        tap(cell(a, 5));
        IntentForResult started = next(a);
        assertEquals(DailyNotEditableAA.class.getName() + "/0", target(started));
        Calendar day = (Calendar) started.intent.getSerializableExtra("virtualCalendar");
        // The date is sent as a Calendar in the "virtualCalendar" extra and must be the 5th of the
        // shown month.
        assertEquals(key(shown, 5), key(day, day.get(Calendar.DATE)));
        assertNull(next(a));

        // the day view adds a note; returning without a change draws nothing new, with one redraws
        TestSupport.saveNote(context, key(shown, 5), 600, 660, "Haircut");
        // A cancelled result does not redraw, so the note saved meanwhile is not shown yet.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertTrue(rows(cell(a, 5)).isEmpty());
        tap(cell(a, 5));
        started = next(a);
        assertNotNull(started);
        // RESULT_OK with a data intent redraws the grid and the note appears.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        assertTrue(rows(cell(a, 5)).toString(), rows(cell(a, 5)).get(0).contains("Haircut"));
        // a cell without a date opens nothing
        tap((View) a.calendarGrid.dayCells[40].getParent());
        assertNull(next(a));
    }

    // A week label opens the week view for that row's first date; a row past the month's end opens nothing.
    @Test
    public void weekLabelOpensTheWeekView() {
        CalendarMonthAA a = start();
        a.calendarGrid.weekLabels[0].performClick();
        IntentForResult started = next(a);
        assertEquals(CalendarWeekAA.class.getName() + "/0", target(started));
        // The first week label opens the week starting on the 1st.
        assertEquals(1, ((Calendar) started.intent.getSerializableExtra("virtualCalendar")).get(Calendar.DATE));
        a.calendarGrid.weekLabels[2].performClick();
        started = next(a);
        // Label 2 opens the week of the third row's first cell, index 2 * 7 = 14.
        assertEquals(a.calendarGrid.dayCells[14].getText().toString(),
                String.valueOf(((Calendar) started.intent.getSerializableExtra("virtualCalendar")).get(Calendar.DATE)));
        // Steps forward until a month that needs only five rows, whose sixth label is empty.
        while (a.calendarGrid.weekLabels[5].getText().length() > 0) {
            a.findViewById(R.id.monthNext).performClick();
        }
        a.calendarGrid.weekLabels[5].performClick();
        assertNull(next(a));
    }

    // The title's go-to-month popup: pick a month, browse years, today, close without a pick.
    @Test
    public void goToMonthPopup() {
        CalendarMonthAA a = start();
        Calendar c = Calendar.getInstance();
        View title = a.findViewById(R.id.monthyear);
        title.performClick();
        // The cells are locked while the popup is open.
        assertTrue(a.clickLocked);
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        popupView(R.id.yearNext).performClick();
        assertEquals(String.valueOf(c.get(Calendar.YEAR) + 1), ((TextView) popupView(R.id.year)).getText().toString());
        // yearNext only changes the popup's year; the shown month stays until a month is picked.
        assertEquals(title(c), shownTitle(a));
        // Month buttons are looked up by name; they are zero-based, so month2 is March.
        popupView(a.getResources().getIdentifier("month2", "id", a.getPackageName())).performClick();
        assertFalse(popup.isShowing());
        assertFalse(a.clickLocked);
        c.add(Calendar.YEAR, 1);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.MONTH, Calendar.MARCH);
        assertEquals(title(c), shownTitle(a));

        // browsing years and closing without a pick keeps the shown month and unlocks the cells
        title.performClick();
        popupView(R.id.yearPrev).performClick();
        popupView(R.id.yearPrev).performClick();
        // Dismissing without a pick must still unlock, or the tap below would open nothing.
        latestPopup().dismiss();
        assertFalse(a.clickLocked);
        a.findViewById(R.id.monthNext).performClick();
        c.add(Calendar.MONTH, 1);
        assertEquals(title(c), shownTitle(a));
        tap(cell(a, 3));
        IntentForResult day = next(a);
        assertEquals(DailyNotEditableAA.class.getName() + "/0", target(day));
        shadowOf(a).receiveResult(day.intent, Activity.RESULT_CANCELED, null);

        // the today button jumps back to the current month
        title.performClick();
        popupView(R.id.currentMonthButton).performClick();
        assertEquals(title(Calendar.getInstance()), shownTitle(a));
        assertFalse(latestPopup().isShowing());
        assertFalse(a.clickLocked);
    }

    // After a day 29-31 was opened, the popup labels every month by its own name and February picks February.
    @Test
    public void goToMonthAfterALateDayKeepsMonthNames() {
        CalendarMonthAA a = start();
        // Every month with fewer than 31 days is followed by one with 31, so one step is enough to
        // have a 31st.
        if (a.currentMonth.getActualMaximum(Calendar.DAY_OF_MONTH) < 31) {
            a.findViewById(R.id.monthNext).performClick();
        }
        Calendar c = (Calendar) a.currentMonth.clone();
        // Opening the 31st leaves currentMonth on day 31, as checked below.
        tap(cell(a, 31));
        shadowOf(a).receiveResult(next(a).intent, Activity.RESULT_CANCELED, null);
        View title = a.findViewById(R.id.monthyear);
        title.performClick();
        String[] names = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};
        // With day 31 held, setting a short month could roll into the next one; each label must
        // still show its own month.
        for (int i = 0; i < 12; i++) {
            int id = a.getResources().getIdentifier("month" + i, "id", a.getPackageName());
            assertEquals(names[i], ((TextView) popupView(id)).getText().toString());
        }
        latestPopup().dismiss();
        assertEquals(key(c, 31), key(a.currentMonth, a.currentMonth.get(Calendar.DATE)));
        title.performClick();
        popupView(a.getResources().getIdentifier("month1", "id", a.getPackageName())).performClick();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.MONTH, Calendar.FEBRUARY);
        assertEquals(title(c), shownTitle(a));
        // The cell after February's last date is blank, so February and not March was drawn.
        assertEquals("", a.calendarGrid.dayCells[c.get(Calendar.DAY_OF_WEEK) - 1
                + c.getActualMaximum(Calendar.DAY_OF_MONTH)].getText().toString());
    }

    // Notes icon, search, MENU key and the more-menu's first row open their screens; BACK finishes.
    @Test
    public void headerIconsKeysAndPreferences() {
        Calendar now = Calendar.getInstance();
        save(key(now, 6), 600, 660, "Call bank", 1, false);
        CalendarMonthAA a = start();
        // Status 1 counts as open, so the done row reads 0 of 1.
        assertEquals("S:Done 0/1|", rows(cell(a, 6)).get(0));
        a.findViewById(R.id.notesIcon).performClick();
        assertEquals(UndatedScreenAA.class.getName() + "/0", target(next(a)));
        a.findViewById(R.id.searchButton).performClick();
        // Search is started with request code 16, the notes list with 0.
        assertEquals(SearchAA.class.getName() + "/16", target(next(a)));
        // The MENU key, down then up, opens preferences with request code 14.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        assertEquals(PreferencesAA.class.getName() + "/14", target(next(a)));
        a.findViewById(R.id.prefsButton).performClick();
        PopupWindow menu = latestPopup();
        popupView(R.id.moreMenuPrefs).performClick();
        assertFalse(menu.isShowing());
        IntentForResult prefs = next(a);
        assertEquals(PreferencesAA.class.getName() + "/14", target(prefs));

        // preferences return with task statistics turned off: the grid is drawn without the done row
        PenocleDB.getInstance(context).setDisplayTaskStatisticsOnMonth(1);
        shadowOf(a).receiveResult(prefs.intent, Activity.RESULT_OK, new Intent());
        assertEquals(1, rows(cell(a, 6)).size());
        assertTrue(rows(cell(a, 6)).get(0).contains("Call bank"));

        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // BACK, down then up, finishes the month.
        assertTrue(a.isFinishing());
    }

    private static Intent nextPlain(Activity a) {
        // Pops the next plain startActivity, unlike next, which only sees starts for a result.
        return shadowOf(a).getNextStartedActivity();
    }

    /** Opens the more-menu and clicks one of its rows; the menu closes. */
    private static void moreMenu(CalendarMonthAA a, int row) {
        a.findViewById(R.id.prefsButton).performClick();
        PopupWindow menu = latestPopup();
        popupView(row).performClick();
        assertFalse(menu.isShowing());
        // Lets any dialog or start the row posts happen before the caller checks it.
        idle();
    }

    // The more-menu's rows: trial dialog with the store link, contact popup, changelog, twitter, app page.
    @Test
    public void moreMenuRows() {
        CalendarMonthAA a = start();
        // The backup row shows the not-available-in-trial dialog instead of opening a screen.
        moreMenu(a, R.id.moreMenuBackupRestore);
        assertEquals(a.getString(R.string.dialog_not_available_in_trial_version_warning_message),
                ((TextView) popupView(R.id.alertDialogTitle)).getText().toString());
        TextView getFull = (TextView) popupView(R.id.alertDialogButton1);
        assertEquals(a.getString(R.string.get_full_version_button), getFull.getText().toString());
        // The dialog's button starts a view intent for the store page.
        getFull.performClick();
        assertEquals("market://details?id=com.example.penocle", nextPlain(a).getData().toString());

        moreMenu(a, R.id.moreMenuContact);
        PopupWindow contact = latestPopup();
        // Composing mail closes the contact popup and wraps an ACTION_SEND in a chooser.
        popupView(R.id.composeEmailBtn).performClick();
        assertFalse(contact.isShowing());
        Intent chooser = nextPlain(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals(a.getString(R.string.email_subject_email_developer), email.getStringExtra(Intent.EXTRA_SUBJECT));
        // The contact popup closed above, so it is opened again for its other two buttons.
        moreMenu(a, R.id.moreMenuContact);
        popupView(R.id.twitterBtn).performClick();
        assertEquals("https://twitter.com/example_app", nextPlain(a).getData().toString());
        popupView(R.id.googlePlayBtn).performClick();
        assertEquals("market://details?id=com.example.app", nextPlain(a).getData().toString());

        moreMenu(a, R.id.moreMenuChangelog);
        Intent changelog = nextPlain(a);
        assertEquals(ChangelogAA.class.getName(), changelog.getComponent().getClassName());
        // The changelog is built from the delivered intent to check it starts without failing.
        Robolectric.buildActivity(ChangelogAA.class, TestSupport.delivered(changelog)).setup();
        moreMenu(a, R.id.moreMenuTwitter);
        assertEquals("https://twitter.com/example_app", nextPlain(a).getData().toString());
        moreMenu(a, R.id.moreMenuHome);
        assertEquals("market://details?id=com.example.app", nextPlain(a).getData().toString());
    }

    @Test
    public void storeLinksWithoutAStoreAppKeepTheMonthOpen() {
        CalendarMonthAA a = start();
        shadowOf(a.getApplication()).checkActivities(true); // no app resolves the market: link
        moreMenu(a, R.id.moreMenuHome);
        moreMenu(a, R.id.moreMenuBackupRestore);
        // The button still tries the store link; with no app to take it, the month must stay open.
        popupView(R.id.alertDialogButton1).performClick();
        assertFalse(a.isFinishing());
    }

    // With "don't keep activities" on, the warning shows and OK closes the app.
    @Test
    public void dontKeepActivitiesWarningClosesTheApp() {
        // the system keeps it in Settings.Global; Robolectric's Settings.System (which the app reads) does not redirect
        Settings.System.putInt(context.getContentResolver(), Settings.System.ALWAYS_FINISH_ACTIVITIES, 1);
        CalendarMonthAA a = start();
        // The warning is shown from posted work, hence the idle.
        idle();
        assertTrue(latestPopup().isShowing());
        assertEquals(a.getString(R.string.dialog_warning_do_not_keep_activities_active),
                ((TextView) popupView(R.id.alertDialogTitle)).getText().toString());
        assertFalse(a.isFinishing());
        // OK on the warning finishes the month.
        popupView(R.id.alertDialogButton1).performClick();
        assertTrue(a.isFinishing());
    }

    // On resume the grid is redrawn when the shared "data changed" flag is set, and the flag is cleared.
    @Test
    public void resumeRedrawsWhenDataChanged() {
        // With the flag false, pause and resume do not redraw, so the new note stays hidden.
        PenocleUtil.setHasAppointment(false);
        ActivityController<CalendarMonthAA> controller = Robolectric.buildActivity(CalendarMonthAA.class).setup();
        CalendarMonthAA a = controller.get();
        TestSupport.saveNote(context, key(a.currentMonth, 9), 600, 660, "Plumber");
        controller.pause().resume();
        assertTrue(rows(cell(a, 9)).isEmpty());
        PenocleUtil.setHasAppointment(true);
        controller.pause().resume();
        assertTrue(rows(cell(a, 9)).get(0).contains("Plumber"));
        // The redraw also clears the flag.
        assertFalse(PenocleUtil.getHasAppointment());
    }
}
