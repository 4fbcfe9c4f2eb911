/*
 * Robolectric tests for CalendarWeekAA, run with native graphics so that layout sizes and measured
 * text widths are real. Each test seeds notes through TestSupport or PenocleDB, then opens the
 * week with a "virtualCalendar" extra, or through the month's week button. The test then reads the
 * screen from week.views: weekRows, whose tags hold date keys, plus headerCells and weekdayLabels.
 * drag and tap send real MotionEvents through the root view, so touch handling and highlighting
 * run, while performClick goes straight to click listeners. The tests cover the three column
 * layouts chosen by setDefaultWeekView, week navigation, the go-to-week grid, carry-over past
 * midnight, results returned to the month, and row and header sizing.
 */
package com.galletro.penocle.androidactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import javax.imageio.ImageIO;

/** The week view (CalendarWeekAA), opened with "virtualCalendar" as the month's week label sends it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeekViewTest {
    private Application app;

    @Before
    public void setUp() {
        TestSupport.reset();
        // Taken after TestSupport.reset(), and shared by every helper below.
        app = RuntimeEnvironment.getApplication();
    }

    // ---- helpers ----

    private int id(String name) {
        // Looks up ids by name so tests can build names such as "day" + i or "weekViewOption_" +
        // mode. An unknown name resolves to 0.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private int color(int res) {
        return app.getResources().getColor(res);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent the month's week label sends. */
    private CalendarWeekAA openWeek(Calendar day) {
        // The day is cloned so the activity cannot change the Calendar the test goes on using.
        Intent intent = new Intent(app, CalendarWeekAA.class).putExtra("virtualCalendar", (Calendar) day.clone());
        return Robolectric.buildActivity(CalendarWeekAA.class, intent).setup().get();
    }

    private static Calendar weekStart(Calendar day) {
        // Works on a clone, so the caller's day is unchanged.
        Calendar c = (Calendar) day.clone();
        while (c.get(Calendar.DAY_OF_WEEK) != c.getFirstDayOfWeek()) c.add(Calendar.DATE, -1);
        return c;
    }

    private static String key(Calendar c, int plusDays) {
        Calendar d = (Calendar) c.clone();
        d.add(Calendar.DATE, plusDays);
        // Date key of the day plusDays after c. Negative values reach back into the previous week.
        return PenocleUtil.toDateKey(d);
    }

    private static String[] rowKeys(CalendarWeekAA week) {
        String[] keys = new String[7];
        // Each day row's tag holds its date key, so the seven tags give the dates the week shows.
        for (int i = 0; i < 7; i++) keys[i] = (String) week.views.weekRows[i].getTag();
        return keys;
    }

    private static String[] expectedKeys(Calendar start) {
        String[] keys = new String[7];
        for (int i = 0; i < 7; i++) keys[i] = key(start, i);
        return keys;
    }

    private static String text(View item, int viewId) {
        return ((TextView) item.findViewById(viewId)).getText().toString();
    }

    private static int background(View v) {
        // Expects the background to be a ColorDrawable; any other background throws
        // ClassCastException.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    private String time(int start, int end, String star1, String star2) {
        // Expected time text: start and end on two lines, each followed by its marker. In the
        // tests, "*" marks the side that lies on another day. 22:00–26:00 seen from the following
        // day puts "*" after the start; seen from its own day, 23:00–25:00 puts "*" after the end.
        return PenocleUtil.formatTimeAuto(app, start) + star1 + "\n" + PenocleUtil.formatTimeAuto(app, end) + star2;
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A finger down at (x0,y0), one move and up at (x1,y1), in window coordinates, sent through v's window. */
    private static void drag(View v, float x0, float y0, float x1, float y1) {
        // Idles first so the view is laid out before any coordinates are used.
        idle();
        View root = v.getRootView();
        long t = SystemClock.uptimeMillis();
        // Coordinates go to the root view, so they are window coordinates. The down, the midway
        // move and the up are 40 ms apart.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static void tap(View v) {
        idle();
        Rect r = new Rect();
        // The global visible rectangle gives the view's on-screen bounds. Its centre is the tap
        // point.
        v.getGlobalVisibleRect(r);
        View root = v.getRootView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        // Only down and up, 50 ms apart with no move, so the gesture is read as a tap, not a drag.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
    }

    // ---- jobs ----

    /** J2, 7 columns (the default): names, dates, today, carried, open by start, then done notes. */
    @Test
    public void sevenColumnsShowEachDaysNotes() {
        Calendar today = Calendar.getInstance();
        Calendar start = weekStart(today);
        // Starts the day before the week and runs to 26:00. It only shows in column 0 by carrying
        // past midnight.
        TestSupport.saveNote(app, key(start, -1), 22 * 60, 26 * 60, "late party");
        TestSupport.saveNote(app, key(start, 2), 10 * 60, 11 * 60, "ten");
        TestSupport.saveNote(app, key(start, 2), 8 * 60, 9 * 60, "eight");
        TestSupport.saveNote(app, key(start, 2), 23 * 60, 25 * 60, "overnight");
        // Untimed notes come after the timed ones in a column.
        TestSupport.saveUntimedNote(app, key(start, 2), "pinned");

        CalendarWeekAA week = openWeek(today);
        assertEquals(Arrays.asList(expectedKeys(start)), Arrays.asList(rowKeys(week)));
        SimpleDateFormat abbrev = new SimpleDateFormat("EEE", Locale.US);
        // Whole days from the week start to today. Both share the clock time, since start is a
        // clone of today stepped back, so three days give 259,200,000 / 86,400,000 = 3.
        int todayIndex = (int) ((today.getTimeInMillis() - start.getTimeInMillis()) / 86400000L);
        for (int i = 0; i < 7; i++) {
            Calendar day = PenocleUtil.parseDateKey(key(start, i));
            assertEquals(abbrev.format(day.getTime()).toUpperCase(), week.views.headerCells[i].getText().toString());
            assertTrue(week.views.weekdayLabels[i].getText().toString().endsWith(" " + day.get(Calendar.DATE)));
            assertEquals(color(i == todayIndex ? R.color.calendar_today_text : R.color.calendar_date_font),
                    week.views.weekdayLabels[i].getCurrentTextColor());
        }

        LinearLayout[] rows = week.views.weekRows;
        assertEquals(1, rows[0].getChildCount());
        assertEquals("late party", text(rows[0].getChildAt(0), R.id.task_tag));
        // The carried note keeps its full 22:00–26:00 range, with "*" after the start.
        assertEquals(time(22 * 60, 26 * 60, "*", ""), text(rows[0].getChildAt(0), R.id.task_time));
        assertEquals(0, rows[1].getChildCount());

        assertEquals(4, rows[2].getChildCount());
        String[] order = new String[4];
        for (int j = 0; j < 4; j++) order[j] = text(rows[2].getChildAt(j), R.id.task_tag);
        // Timed notes sort by start (8:00, 10:00, 23:00), and the untimed pinned note comes last.
        assertEquals(Arrays.asList("eight", "ten", "overnight", "pinned"), Arrays.asList(order));
        assertEquals(time(8 * 60, 9 * 60, "", ""), text(rows[2].getChildAt(0), R.id.task_time));
        assertEquals(time(23 * 60, 25 * 60, "", "*"), text(rows[2].getChildAt(2), R.id.task_time));
        // An untimed note hides its time view entirely.
        assertEquals(View.GONE, rows[2].getChildAt(3).findViewById(R.id.task_time).getVisibility());

        assertEquals(1, rows[3].getChildCount());
        // The overnight note carries into column 3 only, marked on its start.
        assertEquals(time(23 * 60, 25 * 60, "*", ""), text(rows[3].getChildAt(0), R.id.task_time));
        for (int i = 4; i < 7; i++) assertEquals(0, rows[i].getChildCount());
    }

    /** J2, 2 and 3 columns: the preference picks the layout; done notes show; images stay in the budget; short rows stretch. */
    @Test
    public void twoAndThreeColumnsFromThePreference() throws Exception {
        Calendar today = Calendar.getInstance();
        Calendar start = weekStart(today);
        // Both image notes share one tall bitmap. Each decoded copy fills the budget, so only the
        // first can load.
        byte[] tall = tallPng();
        saveImageNote(key(start, 0), 9 * 60, "first image", tall);
        saveImageNote(key(start, 0), 10 * 60, "second image", tall);
        TestSupport.saveUntimedNote(app, key(start, 0), "done note");
        TestSupport.saveNote(app, key(start, 4), 12 * 60, 13 * 60, "lunch");

        // Mode 0 is the two-column layout, as columns() then confirms.
        PenocleDB.getInstance(app).setDefaultWeekView(0);
        CalendarWeekAA week = openWeek(today);
        LinearLayout[] rows = week.views.weekRows;
        assertEquals(2, columns(week));
        assertEquals(3, rows[0].getChildCount());
        View first = rows[0].getChildAt(0), second = rows[0].getChildAt(1), done = rows[0].getChildAt(2);
        assertNotNull(((ImageView) first.findViewById(R.id.graphicNote)).getDrawable());
        assertEquals("first image", text(first, R.id.textNote));
        String notice = app.getString(R.string.error_not_enough_memory);
        // An image that no longer fits gets the memory notice after a blank line below its text.
        assertEquals("second image\n\n" + notice, text(second, R.id.textNote));
        assertEquals("done note", text(done, R.id.textNote));
        assertEquals(View.GONE, done.findViewById(R.id.time).getVisibility());
        // In the two-column layout, the time is one line joined by " - " instead of two lines.
        assertEquals(time(12 * 60, 13 * 60, "", "").replace("\n", " - "), text(rows[4].getChildAt(0), R.id.time));
        assertEquals(color(R.color.calendar_today_text), week.views.headerCells[(int) ((today.getTimeInMillis() - start.getTimeInMillis()) / 86400000L)].getCurrentTextColor());
        // the tall row takes more than the screen, so no row is stretched; in an empty week
        // every row is short and all share the height, until the full week is shown again
        float[] weights = {0, 1, 0};
        for (int step = 0; step < 3; step++) {
            if (step > 0) week.findViewById(step == 1 ? R.id.weekNext : R.id.weekPrev).performClick();
            // Rows 0, 2, 4 and 6 hit each line once, because in two columns each line holds a pair
            // of day rows.
            for (int l = 0; l < 7; l += 2) assertEquals(weights[step], rowWeight(rows[l]), 0);
        }

        // Mode 1 gives three columns. The done note and lunch still show there.
        PenocleDB.getInstance(app).setDefaultWeekView(1);
        week = openWeek(today);
        rows = week.views.weekRows;
        assertEquals(3, columns(week));
        assertEquals("done note", text(rows[0].getChildAt(2), R.id.textNote));
        assertEquals("lunch", text(rows[4].getChildAt(0), R.id.textNote));
    }

    /** How many day rows share the first row's line of the layout: 2, 3 or 7. */
    private static int columns(CalendarWeekAA week) {
        int n = 0;
        for (LinearLayout row : week.views.weekRows)
            if (row.getParent().getParent() == week.views.weekRows[0].getParent().getParent()) n++;
        return n;
    }

    private static float rowWeight(LinearLayout row) {
        // The weight sits on the row's grandparent, the line container, not on the row itself.
        return ((LinearLayout.LayoutParams) ((View) row.getParent().getParent()).getLayoutParams()).weight;
    }

    /** A narrow PNG tall enough that one decoded copy fills the image budget. */
    private static byte[] tallPng() throws Exception {
        // 100 × 120,000 is 12 million pixels. The binary pixel type keeps the file small while the
        // decoded size stays large.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(100, 120000,
                java.awt.image.BufferedImage.TYPE_BYTE_BINARY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private void saveImageNote(String dateKey, int start, String text, byte[] png) {
        Note note = new Note();
        note.setDateKey(dateKey);
        note.setStartTime(start);
        // Every image note lasts 30 minutes from its start.
        note.setFinishTime(start + 30);
        note.setNote(text);
        note.setAttachment(png);
        PenocleDB.getInstance(app).saveActivity(note, 0);
    }

    /** J3: weekPrev / weekNext and a horizontal swipe move by a week; a short drag does not. */
    @Test
    public void buttonsAndSwipesChangeTheWeek() {
        Calendar today = Calendar.getInstance();
        Calendar start = weekStart(today);
        CalendarWeekAA week = openWeek(today);
        TextView title = week.findViewById(R.id.week);
        String thisTitle = title.getText().toString();

        // One week on: the rows must start at start + 7, and the title must change.
        week.findViewById(R.id.weekNext).performClick();
        assertEquals(Arrays.asList(expectedKeys(weekStart(PenocleUtil.parseDateKey(key(start, 7))))), Arrays.asList(rowKeys(week)));
        assertFalse(thisTitle.equals(title.getText().toString()));
        week.findViewById(R.id.weekPrev).performClick();
        week.findViewById(R.id.weekPrev).performClick();
        // Two steps back from the next week land one week before the current one.
        assertEquals(key(start, -7), rowKeys(week)[0]);
        week.findViewById(R.id.weekNext).performClick();
        // Back on the current week, the title text matches the one read at the start.
        assertEquals(thisTitle, title.getText().toString());

        View scroll = week.findViewById(R.id.weekScrollView);
        Rect r = new Rect();
        scroll.getGlobalVisibleRect(r);
        // Stays 20 px inside the top edge of the scroll view so every touch lands on it.
        float y = r.top + 20;
        // A right-to-left drag across the scroll view's width moves to the next week.
        drag(scroll, r.right - 10, y, r.left + 10, y);
        assertEquals(key(start, 7), rowKeys(week)[0]);
        // Two left-to-right drags go back one week each, from start + 7 to start − 7.
        drag(scroll, r.left + 10, y, r.right - 10, y);
        drag(scroll, r.left + 10, y, r.right - 10, y);
        assertEquals(key(start, -7), rowKeys(week)[0]);
        // Covers an eighth of the view's width from its centre, too short for a swipe, so the week
        // stays at start − 7.
        drag(scroll, r.centerX(), y, r.centerX() + r.width() / 8f, y);
        assertEquals(key(start, -7), rowKeys(week)[0]);
    }

    /** J4: tapping a day opens the day view; a change there redraws the week and reaches the month. */
    @Test
    public void tapOnDayOpensDayViewAndChangesReachTheMonth() {
        CalendarMonthAA month = Robolectric.buildActivity(CalendarMonthAA.class).setup().get();
        // The month's calendarWeekButton1 starts the week for a result. Its intent is reused later
        // to return that result.
        month.findViewById(id("calendarWeekButton1")).performClick();
        Intent weekIntent = shadowOf(month).getNextStartedActivityForResult().intent;
        CalendarWeekAA week = Robolectric.buildActivity(CalendarWeekAA.class, TestSupport.delivered(weekIntent)).setup().get();
        String dayKey = rowKeys(week)[3];
        for (int i = 0; i < 7; i++)
            assertEquals(month.calendarGrid.dayCells[7 + i].getText().toString(),
                    String.valueOf(PenocleUtil.parseDateKey(rowKeys(week)[i]).get(Calendar.DATE)));

        // the date label forwards to its row; cancelling the day view changes nothing
        week.views.weekdayLabels[3].performClick();
        ShadowActivity.IntentForResult day = shadowOf(week).getNextStartedActivityForResult();
        assertEquals(DailyNotEditableAA.class.getName(), day.intent.getComponent().getClassName());
        // Request code 0 marks the day view, as 1 marks the editor.
        assertEquals(0, day.requestCode);
        assertEquals(dayKey, PenocleUtil.toDateKey((Calendar) day.intent.getExtras().get("virtualCalendar")));
        week.views.headerCells[4].performClick();
        // The earlier intent was already taken, so null here means the header click started
        // nothing.
        assertNull(shadowOf(week).getNextStartedActivityForResult());
        shadowOf(week).receiveResult(day.intent, Activity.RESULT_CANCELED, null);

        // a real tap on the row highlights it, then opens the day view
        LinearLayout row = week.views.weekRows[3];
        tap(row);
        // The highlight shows after down and up, before idling. Idling then opens the day view and
        // restores the background.
        assertEquals(color(R.color.pressed_color), background(row));
        idle();
        day = shadowOf(week).getNextStartedActivityForResult();
        assertEquals(dayKey, PenocleUtil.toDateKey((Calendar) day.intent.getExtras().get("virtualCalendar")));
        assertEquals(color(R.color.calendar_common_background), background(row));

        TestSupport.saveNote(app, dayKey, 9 * 60, 10 * 60, "added in the day");
        // A RESULT_OK from the day view redraws row 3 from the database, so it now shows the saved
        // note.
        shadowOf(week).receiveResult(day.intent, Activity.RESULT_OK, new Intent());
        assertEquals(1, week.views.weekRows[3].getChildCount());
        week.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(week).getResultCode());

        // Cell 10 is 7 + 3, the same day as week row 3 in the month's second grid row.
        int cell = 10;
        LinearLayout monthCell = (LinearLayout) month.calendarGrid.dayCells[cell].getParent();
        int before = monthCell.getChildCount();
        // Passing the week's own result code and intent back to the month makes that cell gain the
        // new note.
        shadowOf(month).receiveResult(weekIntent, shadowOf(week).getResultCode(), shadowOf(week).getResultIntent());
        assertEquals(before + 1, monthCell.getChildCount());
    }

    /** J5: tapping a note opens the editor with its "taskId"; in 2 columns a drag does not. */
    @Test
    public void tapOnNoteOpensTheEditor() {
        Calendar today = Calendar.getInstance();
        Calendar start = weekStart(today);
        Note note = TestSupport.saveNote(app, key(start, 1), 9 * 60, 10 * 60, "meeting");

        CalendarWeekAA week = openWeek(today);
        week.views.weekRows[1].getChildAt(0).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(week).getNextStartedActivityForResult();
        assertEquals(EditActivityAA.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(1, edit.requestCode);
        assertEquals(note.getId(), edit.intent.getStringExtra("taskId"));
        note.setNote("moved");
        PenocleDB.getInstance(app).saveActivity(note, 0);
        // An editor result reloads the row, so the text saved directly to the database shows up.
        shadowOf(week).receiveResult(edit.intent, Activity.RESULT_OK, new Intent());
        assertEquals("moved", text(week.views.weekRows[1].getChildAt(0), R.id.task_tag));

        PenocleDB.getInstance(app).setDefaultWeekView(0);
        week = openWeek(today);
        View item = week.views.weekRows[1].getChildAt(0);
        Rect r = new Rect();
        item.getGlobalVisibleRect(r);
        // Puts the drag between the two distances named slop and swipe. With a 1920 × 1080 screen
        // they are 128 and 270 px, so the drag covers 199 px.
        float slop = PenocleUtil.getScreenHeight(app) / 15f, swipe = PenocleUtil.getScreenWidth(app) / 4f;
        drag(item, r.left + 5, r.centerY(), r.left + 5 + (slop + swipe) / 2, r.centerY());
        idle();
        assertNull(shadowOf(week).getNextStartedActivityForResult());
        // Once the drag is over, the week must not be left busy, or the tap below would be
        // ignored.
        assertFalse(week.busy);
        tap(item);
        idle();
        edit = shadowOf(week).getNextStartedActivityForResult();
        assertEquals(1, edit.requestCode);
        assertEquals(note.getId(), edit.intent.getStringExtra("taskId"));
    }

    /** J6: weekViewBtn's popup switches this screen between 2, 3 and 7 columns. */
    @Test
    public void weekViewButtonSwitchesColumns() {
        Calendar today = Calendar.getInstance();
        TestSupport.saveNote(app, key(weekStart(today), 0), 9 * 60, 10 * 60, "standup");
        CalendarWeekAA week = openWeek(today);
        String[] keys = rowKeys(week);

        // Modes 0, 1 and 2 select 2, 3 and 7 columns.
        int[] modes = {0, 1, 2};
        for (int mode : modes) {
            week.findViewById(R.id.weekViewBtn).performClick();
            PopupWindow popup = latestPopup();
            assertTrue(popup.isShowing());
            popup.getContentView().findViewById(id("weekViewOption_" + mode)).performClick();
            assertFalse(popup.isShowing());
            assertFalse(week.busy);
            LinearLayout[] rows = week.views.weekRows;
            assertEquals(new int[] {2, 3, 7}[mode], columns(week));
            View item = rows[0].getChildAt(0);
            // Seven columns show the note in task_tag; the other layouts use textNote.
            assertEquals("standup", text(item, mode == 2 ? R.id.task_tag : R.id.textNote));
            // Switching layout keeps the same week.
            assertEquals(Arrays.asList(keys), Arrays.asList(rowKeys(week)));
        }
        week.finish(); // a layout switch is no change for the month
        assertEquals(Activity.RESULT_CANCELED, shadowOf(week).getResultCode());
    }

    /** J7: the week title's month grid: day, blank cell, arrows, current week, and closing restores. */
    @Test
    public void goToWeekPopup() {
        Calendar today = Calendar.getInstance();
        Calendar start = weekStart(today);
        CalendarWeekAA week = openWeek(today);
        TextView title = week.findViewById(R.id.week);
        String thisTitle = title.getText().toString();

        // all 42 cells are bound (the grid once overran the 41-cell month array)
        title.performClick();
        PopupWindow popup = latestPopup();
        View grid = popup.getContentView();
        // Every cell's tag is its day number, or 0 when blank, so counting non-zero tags gives the
        // month's length.
        assertEquals(today.getActualMaximum(Calendar.DATE), countDays(grid));
        assertEquals(0, grid.findViewById(id("day41")).getTag());

        // arrows move the grid; closing without a pick restores the week
        TextView monthText = grid.findViewById(R.id.month), yearText = grid.findViewById(R.id.year);
        // Mirrors the grid's month: the first of today's month, then moved by the same arrows the
        // test presses.
        Calendar shown = (Calendar) today.clone();
        shown.set(Calendar.DATE, 1);
        grid.findViewById(R.id.monthNext).performClick();
        shown.add(Calendar.MONTH, 1);
        assertEquals(new SimpleDateFormat("MMM", Locale.US).format(shown.getTime()).toUpperCase(), monthText.getText().toString());
        assertEquals(shown.getActualMaximum(Calendar.DATE), countDays(grid));
        grid.findViewById(R.id.yearPrev).performClick();
        shown.add(Calendar.YEAR, -1);
        assertEquals(String.valueOf(shown.get(Calendar.YEAR)), yearText.getText().toString());
        assertEquals(shown.getActualMaximum(Calendar.DATE), countDays(grid));
        // Closing without a pick must leave the week unchanged: the next-week button still goes to
        // start + 7, and back gives the old title.
        popup.dismiss();
        assertFalse(week.busy);
        week.findViewById(R.id.weekNext).performClick();
        assertEquals(key(start, 7), rowKeys(week)[0]);
        week.findViewById(R.id.weekPrev).performClick();
        assertEquals(thisTitle, title.getText().toString());

        // a tapped day jumps to its week
        title.performClick();
        popup = latestPopup();
        grid = popup.getContentView();
        grid.findViewById(R.id.monthNext).performClick();
        View cell20 = cellWithDay(grid, 20);
        tap(cell20);
        idle();
        assertFalse(popup.isShowing());
        // Day 20 of the month after today's, the month the grid showed when it was tapped.
        Calendar picked = (Calendar) today.clone();
        picked.set(Calendar.DATE, 1);
        picked.add(Calendar.MONTH, 1);
        picked.set(Calendar.DATE, 20);
        assertEquals(Arrays.asList(expectedKeys(weekStart(picked))), Arrays.asList(rowKeys(week)));

        // a blank cell takes the first day of its row (a month with none is passed by)
        title.performClick();
        grid = latestPopup().getContentView();
        picked.set(Calendar.DATE, 1);
        // The search below finds a blank cell that shares its grid row with at least one day.
        // firstOfRow is that row's first day number; the loop breaks once it is found.
        int blank = -1, firstOfRow = 0;
        while (blank < 0) {
            for (int i = 0; i < 42 && blank < 0; i++) {
                if ((Integer) grid.findViewById(id("day" + i)).getTag() != 0) continue;
                // i / 7 * 7 is the row's first cell index, so for i = 3 it scans cells 0 to 6.
                for (int j = i / 7 * 7; j < i / 7 * 7 + 7 && firstOfRow == 0; j++)
                    firstOfRow = (Integer) grid.findViewById(id("day" + j)).getTag();
                if (firstOfRow != 0) blank = i;
            }
            // A month with no such blank cell is passed by with monthNext, and picked follows the
            // grid.
            if (blank < 0) {
                grid.findViewById(R.id.monthNext).performClick();
                picked.add(Calendar.MONTH, 1);
            }
        }
        grid.findViewById(id("day" + blank)).performClick();
        // A blank cell stands for the first day in its row, so picked becomes that day.
        picked.set(Calendar.DATE, firstOfRow);
        assertEquals(Arrays.asList(expectedKeys(weekStart(picked))), Arrays.asList(rowKeys(week)));
        week.findViewById(R.id.weekNext).performClick(); // the pick is kept once the popup closes
        assertEquals(key(weekStart(picked), 7), rowKeys(week)[0]);

        // currentWeekButton jumps back to this week
        title.performClick();
        popup = latestPopup();
        // currentWeekButton closes the popup and goes back to the week that holds today.
        popup.getContentView().findViewById(R.id.currentWeekButton).performClick();
        assertFalse(popup.isShowing());
        assertEquals(Arrays.asList(expectedKeys(start)), Arrays.asList(rowKeys(week)));
        assertEquals(thisTitle, title.getText().toString());
        week.findViewById(R.id.weekNext).performClick();
        assertEquals(key(start, 7), rowKeys(week)[0]);
    }

    private int countDays(View grid) {
        int n = 0;
        for (int i = 0; i < 42; i++) {
            TextView cell = grid.findViewById(id("day" + i));
            if ((Integer) cell.getTag() != 0) {
                n++;
                // Numbered cells must read 1, 2, 3 and so on, in grid order.
                assertEquals(String.valueOf(n), cell.getText().toString());
            }
        }
        return n;
    }

    private View cellWithDay(View grid, int day) {
        for (int i = 0; i < 42; i++) {
            View cell = grid.findViewById(id("day" + i));
            // Compares against the tag, not the text, so blank cells (tag 0) never match.
            if (Integer.valueOf(day).equals(cell.getTag())) return cell;
        }
        throw new AssertionError("no cell for day " + day);
    }

    // ---- rules ----

    /** Carry-over: only past 1440, into the next column only, and across the week boundary. */
    @Test
    public void carryOverPastMidnight() {
        Calendar today = Calendar.getInstance();
        Calendar start = weekStart(today);
        // Ends at exactly 1440, midnight, so it does not carry into column 1.
        TestSupport.saveNote(app, key(start, 0), 22 * 60, 24 * 60, "till midnight");
        // Ends one hour past midnight, so it also shows in column 2.
        TestSupport.saveNote(app, key(start, 1), 23 * 60, 25 * 60, "one past");
        TestSupport.saveNote(app, key(start, 6), 23 * 60, 27 * 60, "late sat");

        CalendarWeekAA week = openWeek(today);
        LinearLayout[] rows = week.views.weekRows;
        // Column 1 holds only its own note, and column 2 holds the note carried from column 1.
        int[] counts = {1, 1, 1, 0, 0, 0, 1};
        for (int i = 0; i < 7; i++) assertEquals("column " + i, counts[i], rows[i].getChildCount());
        assertEquals("one past", text(rows[2].getChildAt(0), R.id.task_tag));

        week.findViewById(R.id.weekNext).performClick();
        // The Saturday note runs to 27:00, yet carries only into the next week's first column.
        // Column 1 stays empty.
        assertEquals(1, rows[0].getChildCount());
        assertEquals("late sat", text(rows[0].getChildAt(0), R.id.task_tag));
        assertEquals(time(23 * 60, 27 * 60, "*", ""), text(rows[0].getChildAt(0), R.id.task_time));
        assertEquals(0, rows[1].getChildCount());
    }

    /** 3 columns, opened from the month: rows are measured at their width, so wrapped notes get their full height and stay tappable. */
    @Test
    public void rowsGetTheHeightOfTheirWrappedNotes() {
        PenocleDB.getInstance(app).setDefaultWeekView(1);
        CalendarMonthAA month = Robolectric.buildActivity(CalendarMonthAA.class).setup().get();
        month.findViewById(id("calendarWeekButton1")).performClick();
        Intent sent = shadowOf(month).getNextStartedActivityForResult().intent;
        // The week's start is taken from the calendar the month sent, so the notes land in the
        // shown week.
        Calendar start = weekStart((Calendar) sent.getExtras().get("virtualCalendar"));
        TestSupport.saveNote(app, key(start, 4), 9 * 60, 10 * 60, "Call the plumber about the leak under the kitchen sink");
        Note untimed = TestSupport.saveUntimedNote(app, key(start, 4), "Buy bread");

        CalendarWeekAA week = Robolectric.buildActivity(CalendarWeekAA.class, TestSupport.delivered(sent)).setup().get();
        LinearLayout row = week.views.weekRows[4];
        // Tapping the second, untimed item must open its own editor. That only works if the item
        // sits where it is drawn.
        tap(row.getChildAt(1));
        idle();
        ShadowActivity.IntentForResult edit = shadowOf(week).getNextStartedActivityForResult();
        assertNotNull(edit);
        assertEquals(untimed.getId(), edit.intent.getStringExtra("taskId"));
        for (int j = 0; j < 2; j++) {
            View item = row.getChildAt(j);
            int shown = item.getHeight();
            // A height spec of 0 is UNSPECIFIED. The item is measured at its real width, and the
            // shown height must equal that natural height.
            item.measure(View.MeasureSpec.makeMeasureSpec(item.getWidth(), View.MeasureSpec.EXACTLY), 0);
            assertEquals(item.getMeasuredHeight(), shown);
        }
        // The row is taller than an even share of the screen, so its line gets weight 0.
        assertEquals(0, rowWeight(row), 0); // taller than an even share: keeps its height
    }

    /** Headers: the weekday name (2, 3, 7 columns) and the date (7 columns) get the width of their text. */
    @Test
    public void headersShowNamesAndDates() {
        Calendar day = Calendar.getInstance();
        // A fixed date gives the same header texts on every run.
        day.set(2026, Calendar.DECEMBER, 30);
        for (int mode = 0; mode < 3; mode++) {
            PenocleDB.getInstance(app).setDefaultWeekView(mode);
            CalendarWeekAA week = openWeek(day);
            // Idles so each layout is done before widths are read.
            idle();
            for (int i = 0; i < 7; i++) {
                TextView name = week.views.headerCells[i], date = week.views.weekdayLabels[i];
                // The paint-measured width of the text must fit in the view. Dates are only
                // checked in seven columns, the one layout the comment above says shows them.
                assertTrue(name.getText() + "", name.getPaint().measureText(name.getText().toString()) <= name.getWidth());
                if (mode == 2) assertTrue(date.getText() + "", date.getPaint().measureText(date.getText().toString()) <= date.getWidth());
            }
        }
    }
}
