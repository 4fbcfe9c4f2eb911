/*
 * Drives the day screen the way a user would. Each test opens it by clicking today's cell in a
 * real month screen and rebuilding the intent that screen sent through a Parcel. It then taps,
 * swipes and drags views and checks row order, started editor intents, popups, stored notes and
 * the result code handed back to the month. openToday fills the month, controller, dayIntent and
 * todayCell fields, so it must run before any of them is read. The main looper is idled after
 * actions so that posted work has run before the checks.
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
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galletro.penocle.ItemRecord;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The day view's jobs, each started from the month view's day cell for today. */
@RunWith(RobolectricTestRunner.class)
public class DayViewTest {
    private Context context;
    private CalendarMonthAA month;
    /**
     * Kept so a test can pause and resume the same day screen.
     */
    private ActivityController<DailyNotEditableAA> controller;
    /**
     * The intent the month sent; it is reused to deliver the day's result back to the month.
     */
    private Intent dayIntent;
    /**
     * The parent of today's number text in the month grid; its child count shows whether the month
     * drew a note into the cell.
     */
    private ViewGroup todayCell;

    @Before
    public void setUp() {
        // Runs before each test so that no singleton still holds the previous test's database.
        TestSupport.reset();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Returns today moved by offset days. Calendar rolls over month and year ends, so -1 on the
     * 1st gives the last day of the previous month.
     */
    static Calendar day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return c;
    }

    static String key(int offset) {
        return PenocleUtil.toDateKey(day(offset));
    }

    /**
     * Runs every task queued on the main looper, so posted layout and click work is done before
     * assertions.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps today's cell in the month view and starts the day view with the intent it sends. */
    DailyNotEditableAA openToday() {
        month = Robolectric.buildActivity(CalendarMonthAA.class).setup().get();
        String today = String.valueOf(day(0).get(Calendar.DATE));
        // The first cell whose text equals today's day number is taken, and its parent, the
        // clickable cell, gets the click.
        for (TextView cell : month.calendarGrid.dayCells) {
            if (cell != null && today.equals(cell.getText().toString())) {
                todayCell = (ViewGroup) cell.getParent();
                todayCell.performClick();
                break;
            }
        }
        // The month starts the day screen for a result, which lets the test return that result
        // later. The component check fails if anything else was started.
        ShadowActivity.IntentForResult sent = shadowOf(month).getNextStartedActivityForResult();
        assertEquals(DailyNotEditableAA.class.getName(), sent.intent.getComponent().getClassName());
        dayIntent = sent.intent;
        // The day screen gets the intent after a Parcel round trip, as the system would deliver
        // it, so an extra that does not survive parceling fails here.
        controller = Robolectric.buildActivity(DailyNotEditableAA.class, TestSupport.delivered(sent.intent)).setup();
        idle();
        return controller.get();
    }

    /** Text note of each child of the task area, in the order the rows are laid out ("-" for the ruler, "tip"). */
    static List<String> rows(DailyNotEditableAA day) {
        idle();
        List<View> children = new ArrayList<>();
        for (int i = 0; i < day.taskArea.getChildCount(); i++) {
            children.add(day.taskArea.getChildAt(i));
        }
        // Children are sorted by their top edge because the tests check the order on screen, not
        // the child index.
        children.sort((a, b) -> a.getTop() - b.getTop());
        List<String> texts = new ArrayList<>();
        for (View v : children) {
            TextView text = v.findViewById(R.id.textNoteView);
            // A child without a note text is named by its tag: the view tagged "ruler_xxx666"
            // becomes "-", and anything else is reported as "tip".
            texts.add(text != null ? text.getText().toString() : "ruler_xxx666".equals(v.getTag()) ? "-" : "tip");
        }
        return texts;
    }

    /**
     * Finds a row by its exact note text, or returns null. Tests use the row as a touch target or
     * to reach its buttons.
     */
    static View row(DailyNotEditableAA day, String text) {
        for (int i = 0; i < day.taskArea.getChildCount(); i++) {
            TextView t = day.taskArea.getChildAt(i).findViewById(R.id.textNoteView);
            if (t != null && text.contentEquals(t.getText())) {
                return day.taskArea.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Returns the latest popup the application shadow recorded. It idles first so a posted show
     * has run; the popup returned may already be dismissed.
     */
    static PopupWindow popup() {
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Builds a single-pointer event with its own down time and event time, and no meta state.
     */
    static MotionEvent event(long down, long at, int action, float x, float y) {
        return MotionEvent.obtain(down, at, action, x, y, 0);
    }

    /** A finger going down at fromX, moving quickly to toX on the same height, and up. */
    static void swipe(View v, float fromX, float toX, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, fromX, y));
        // Four moves 10 ms apart, each a quarter of the way. From 300 to 10 the x values are
        // 227.5, 155, 82.5 and 10, and the up follows at 50 ms.
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(event(t, t + 10 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, y));
        }
        v.dispatchTouchEvent(event(t, t + 50, MotionEvent.ACTION_UP, toX, y));
        idle();
    }

    /**
     * The date label as the day screen writes it: PenocleUtil's short weekday and month-day texts,
     * joined by ", " and upper-cased.
     */
    static String dateText(Calendar c) {
        return (PenocleUtil.formatWeekdayShort(c.getTime(), 3, true) + ", "
                + PenocleUtil.formatMonthDay(c.getTime(), true, false)).toUpperCase();
    }

    /**
     * Takes the next started activity and checks that it is the editor, started with the given
     * request code. New-note starts use code 0 and opening a row uses code 1.
     */
    Intent startedEditor(DailyNotEditableAA day, int requestCode) {
        ShadowActivity.IntentForResult sent = shadowOf(day).getNextStartedActivityForResult();
        assertNotNull("the editor was not started", sent);
        assertEquals(EditActivityAA.class.getName(), sent.intent.getComponent().getClassName());
        assertEquals(requestCode, sent.requestCode);
        return sent.intent;
    }

    @Test
    public void showsTheDay() {
        // Yesterday from 1380 to 1500 minutes (23:00 to 01:00) runs into today, so it heads
        // today's timed rows. The note that ends at exactly 1440 is not shown today.
        TestSupport.saveNote(context, key(-1), 1380, 1500, "overnight");
        TestSupport.saveNote(context, key(-1), 1320, 1440, "ends at midnight");
        TestSupport.saveNote(context, key(0), 600, 660, "ten");
        TestSupport.saveNote(context, key(0), 540, 600, "nine");
        TestSupport.saveUntimedNote(context, key(0), "pinned");
        DailyNotEditableAA day = openToday();

        assertEquals(dateText(day(0)), day.dateView.getText().toString());
        // Rows run in this order: the tip while tips are visible, timed notes by start time, the
        // ruler, then untimed notes.
        assertEquals(List.of("tip", "overnight", "nine", "ten", "-", "pinned"), rows(day));
        assertEquals("01", ((TextView) day.findViewById(R.id.timeMark__13)).getText().toString());
        // the strip: spans 0-60 (overnight), 60-540 (none), 540-600 and 600-660; untimed notes add none
        ViewGroup strip = day.findViewById(R.id.taskMarkLayout);
        assertEquals(4, strip.getChildCount());
        // The current-time mark shows only while today is displayed; after moving to tomorrow it
        // is gone.
        assertEquals(View.VISIBLE, day.findViewById(R.id.currentTimeMark).getVisibility());

        day.findViewById(R.id.dayNext).performClick();
        assertEquals(View.GONE, day.findViewById(R.id.currentTimeMark).getVisibility());
    }

    @Test
    public void tipHides() {
        DailyNotEditableAA day = openToday();
        // On a fresh database the tip row shows and there are no note rows.
        assertEquals(List.of("tip"), rows(day));
        day.taskArea.getChildAt(0).findViewById(R.id.tipHideButton).performClick();
        // Button 1 confirms hiding; after that the stored day-view tip setting reads 1.
        popup().getContentView().findViewById(R.id.alertDialogButton1).performClick();
        assertEquals(List.of(), rows(day));
        assertEquals(1, PenocleDB.getInstance(context).getTipVisibilityDayView());
    }

    @Test
    public void previousAndNextDay() {
        TestSupport.saveNote(context, key(1), 540, 600, "tomorrow");
        // Tips are turned off so that rows() returns notes only.
        PenocleDB.getInstance(context).setTipsCommonVisibility(0);
        DailyNotEditableAA day = openToday();
        day.findViewById(R.id.dayNext).performClick();
        assertEquals(dateText(day(1)), day.dateView.getText().toString());
        assertEquals(List.of("tomorrow"), rows(day));
        day.findViewById(R.id.dayPrev).performClick();
        assertEquals(dateText(day(0)), day.dateView.getText().toString());
        // Today has no notes and tips are off, so the list is empty.
        assertEquals(List.of(), rows(day));

        // across the empty day's scroll view, then across the next day's row (its text note)
        View scroll = day.scrollView;
        int w = scroll.getWidth();
        swipe(scroll, w - 10, 10, 30);
        assertEquals(dateText(day(1)), day.dateView.getText().toString());
        // This height lies inside the "tomorrow" row while tomorrow is shown, so the swipe starts
        // over a note row. The last swipe reuses the same height on today's empty list.
        int y = row(day, "tomorrow").getBottom() - 5;
        // A left-to-right swipe goes back a day; a right-to-left one goes forward.
        swipe(scroll, 10, w - 10, y);
        assertEquals(dateText(day(0)), day.dateView.getText().toString());
        swipe(scroll, 10, w - 10, y);
        assertEquals(dateText(day(-1)), day.dateView.getText().toString());
    }

    @Test
    public void goToDayPopup() {
        DailyNotEditableAA day = openToday();
        Calendar next = day(0);
        next.add(Calendar.MONTH, 1);
        // Adding the month first and then setting day 1 gives the 1st of next month even from the
        // 31st, because Calendar clamps the day when it adds months.
        next.set(Calendar.DATE, 1);

        // browse a month and a year on, then close without a pick: the day stays
        day.dateView.performClick();
        PopupWindow popup = popup();
        TextView monthLabel = popup.getContentView().findViewById(R.id.month);
        TextView yearLabel = popup.getContentView().findViewById(R.id.year);
        String month0 = monthLabel.getText().toString();
        String year0 = yearLabel.getText().toString();
        popup.getContentView().findViewById(R.id.monthNext).performClick();
        assertFalse(month0.equals(monthLabel.getText().toString()));
        popup.getContentView().findViewById(R.id.yearNext).performClick();
        assertFalse(year0.equals(yearLabel.getText().toString()));
        popup.dismiss();
        idle();
        // Comparing date keys ignores the time of day, which differs between displayedCalendar and
        // a fresh Calendar.
        assertEquals(PenocleUtil.toDateKey(day(0)), PenocleUtil.toDateKey(day.displayedCalendar));
        assertEquals(dateText(day(0)), day.dateView.getText().toString());

        // a month on, pick its 1st
        day.dateView.performClick();
        popup = popup();
        popup.getContentView().findViewById(R.id.monthNext).performClick();
        // Day cells in the popup are found by tag, so tag 1 is the 1st of the month being shown.
        popup.getContentView().findViewWithTag(1).performClick();
        idle();
        // Picking a day closes the popup and moves the screen to that day.
        assertFalse(popup.isShowing());
        assertEquals(dateText(next), day.dateView.getText().toString());

        // back to today
        day.dateView.performClick();
        popup().getContentView().findViewById(R.id.todayButton).performClick();
        idle();
        assertEquals(dateText(day(0)), day.dateView.getText().toString());
    }

    @Test
    public void addUntimedNote() {
        DailyNotEditableAA day = openToday();
        day.findViewById(R.id.AddNewWithoutTime).performClick();
        Intent editor = startedEditor(day, 0);
        // The taskId extra is present but null, which marks a new note. taskNumber is absent
        // because no time was picked.
        assertTrue(editor.hasExtra("taskId"));
        assertNull(editor.getStringExtra("taskId"));
        assertFalse(editor.hasExtra("taskNumber"));
        Calendar today = day(0);
        assertEquals(today.get(Calendar.DATE), editor.getIntExtra("date", 0));
        // The month extra is 1-based, one more than Calendar.MONTH.
        assertEquals(today.get(Calendar.MONTH) + 1, editor.getIntExtra("month", 0));
        assertEquals(today.get(Calendar.YEAR), editor.getIntExtra("year", 0));

        // the editor, started so, holds a new untimed note for today
        EditActivityAA edit = Robolectric.buildActivity(EditActivityAA.class, TestSupport.delivered(editor)).setup().get();
        assertTrue(edit.task.isUntimed());
        assertEquals(key(0), edit.task.getDateKey());

        // the trial's five notes: the dialog instead of the editor
        for (int i = 0; i < 5; i++) {
            // Starts at 0, 60, 120, 180 and 240 minutes, each half an hour long, giving five notes
            // today.
            TestSupport.saveNote(context, key(0), 60 * i, 60 * i + 30, "n" + i);
        }
        day.findViewById(R.id.AddNewWithoutTime).performClick();
        // No editor start is recorded; the trial-limit dialog shows instead.
        assertNull(shadowOf(day).getNextStartedActivityForResult());
        TextView title = popup().getContentView().findViewById(R.id.alertDialogTitle);
        assertEquals(context.getString(R.string.dialog_no_more_notes_in_trial_version_warning_message),
                title.getText().toString());
    }

    @Test
    public void dragOverHourCellsOpensTimedEditor() {
        DailyNotEditableAA day = openToday();
        TextView[] cells = day.dayModel.hourCells;
        Rect to = new Rect();
        // The move and the up use the centre of the 11 o'clock cell in window coordinates. They
        // are still sent to cell 9, where the gesture began.
        cells[11].getGlobalVisibleRect(to);
        long t = SystemClock.uptimeMillis();
        cells[9].dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 5, 5));
        cells[9].dispatchTouchEvent(event(t, t + 50, MotionEvent.ACTION_MOVE, to.centerX(), to.centerY()));
        for (int i = 0; i < 24; i++) {
            // While dragging, cells 9, 10 and 11 carry the tag true and every other cell false; a
            // cell with no tag would fail as null.
            assertEquals("cell " + i, i >= 9 && i <= 11, cells[i].getTag());
        }
        cells[9].dispatchTouchEvent(event(t, t + 100, MotionEvent.ACTION_UP, to.centerX(), to.centerY()));
        Intent editor = startedEditor(day, 0);
        // Start 9*60 = 540 and finish 12*60 = 720: the finish is the end of the last covered hour,
        // 11:00 plus one hour.
        assertEquals(540, editor.getIntExtra("taskNumber", -1));
        assertEquals(720, editor.getIntExtra("finishTimeCellNumber", -1));
        assertNull(editor.getStringExtra("taskId"));
        assertEquals(day(0).get(Calendar.DATE), editor.getIntExtra("date", 0));

        // the editor saved and came back: the cells take touches again; a single cell gives a start only
        shadowOf(day).receiveResult(editor, Activity.RESULT_OK, new Intent());
        // A down and an up on cell 14 with no move give start 14*60 = 840 and no finish extra.
        cells[14].dispatchTouchEvent(event(t, t + 200, MotionEvent.ACTION_DOWN, 5, 5));
        cells[14].dispatchTouchEvent(event(t, t + 250, MotionEvent.ACTION_UP, 5, 5));
        editor = startedEditor(day, 0);
        assertEquals(840, editor.getIntExtra("taskNumber", -1));
        assertFalse(editor.hasExtra("finishTimeCellNumber"));
        day.finish();
        // The day reports RESULT_OK once an editor has come back with OK.
        assertEquals(Activity.RESULT_OK, shadowOf(day).getResultCode());
    }

    @Test
    public void tapOnRowOpensItsNote() {
        Note nine = TestSupport.saveNote(context, key(0), 540, 600, "nine");
        DailyNotEditableAA day = openToday();
        View row = row(day, "nine");
        long t = SystemClock.uptimeMillis();
        // Touch points are in the row's own coordinates: x 20, 5 px above its bottom.
        float y = row.getHeight() - 5;
        row.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 20, y));
        // 80 ms between down and up makes a tap, not a long press.
        row.dispatchTouchEvent(event(t, t + 80, MotionEvent.ACTION_UP, 20, y));
        idle();
        Intent editor = startedEditor(day, 1);
        // Opening an existing note sends its id and its date key as a string, unlike the integer
        // date extras a new note gets.
        assertEquals(nine.getId(), editor.getStringExtra("taskId"));
        assertEquals(key(0), editor.getStringExtra("date"));
    }

    @Test
    public void statusPopupSavesStatus() {
        Note note = new Note();
        note.setDateKey(key(0));
        note.setStartTime(540);
        note.setFinishTime(600);
        note.setNote("nine");
        // The note is built by hand, not through the helper, so it starts with status 1.
        note.setStatus(1);
        note = PenocleDB.getInstance(context).saveActivity(note, 0);
        Note ten = TestSupport.saveNote(context, key(0), 600, 660, "ten");
        // "ten" gets a start reminder of 121 and is saved again, so the reminder popup later has a
        // value to replace.
        ten.setStartReminder(121);
        PenocleDB.getInstance(context).saveActivity(ten, 0);
        DailyNotEditableAA day = openToday();
        ImageView status = row(day, "nine").findViewById(R.id.task_status);
        status.performClick();
        PopupWindow popup = popup();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.noteStatusOption_3).performClick();
        idle();
        assertFalse(popup.isShowing());
        // isBusy is cleared once the popup closes, so the other row controls respond again.
        assertFalse(day.isBusy);
        assertEquals(3, PenocleDB.getInstance(context).getActivity(note.getId()).getStatus());
        // Status 3 shows the done drawable in the row.
        assertEquals(R.drawable.done, shadowOf(status.getDrawable()).getCreatedFromResId());

        // then another row's reminder: its result flags no change, and the status change stands
        row(day, "ten").findViewById(R.id.task_reminder).performClick();
        // The option is looked up by resource name at run time; saving stores a reminder of 1 in
        // place of 121.
        popup().getContentView().findViewById(context.getResources().getIdentifier(
                "setNotificationTimeOption_1", "id", context.getPackageName())).performClick();
        popup().getContentView().findViewById(R.id.setNotificationSaveButton).performClick();
        idle();
        assertEquals(1, PenocleDB.getInstance(context).getActivity(ten.getId()).getStartReminder());
        day.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(day).getResultCode());
    }

    @Test
    public void tagPopupChangesTag() {
        PenocleDB db = PenocleDB.getInstance(context);
        for (String name : new String[] {"work", "home"}) {
            ItemRecord tag = new ItemRecord();
            tag.setName(name);
            tag.setColor("#336699");
            db.saveActivityTag(tag);
        }
        Note note = new Note();
        note.setDateKey(key(0));
        note.setStartTime(540);
        note.setFinishTime(600);
        note.setNote("nine");
        // The first tag returned is the one named "work", as the row's "#work" label confirms.
        note.setTag(db.getAllActivityTags()[0]);
        note = db.saveActivity(note, 0);
        DailyNotEditableAA day = openToday();
        assertEquals("#work", ((TextView) row(day, "nine").findViewById(R.id.task_tag)).getText().toString());

        row(day, "nine").findViewById(R.id.task_tag).performClick();
        ViewGroup tags = popup().getContentView().findViewById(R.id.tagArea);
        // rows: no tag, then the tags by name
        ((ViewGroup) tags.getChildAt(1)).getChildAt(0).performClick();
        idle();
        // Child 1 of the tag list is "home", the first tag by name after the no-tag row. Tapping
        // its first child stores it on the note, and the row label follows.
        assertEquals("home", db.getActivity(note.getId()).getTag().getName());
        assertEquals("#home", ((TextView) row(day, "nine").findViewById(R.id.task_tag)).getText().toString());
        day.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(day).getResultCode());
    }

    @Test
    public void deleteFromRow() {
        Note nine = TestSupport.saveNote(context, key(0), 540, 600, "nine");
        TestSupport.saveNote(context, key(0), 600, 660, "ten");
        Note pinned = TestSupport.saveUntimedNote(context, key(0), "pinned");
        DailyNotEditableAA day = openToday();
        PenocleDB db = PenocleDB.getInstance(context);

        row(day, "nine").findViewById(R.id.deleteActivityButton).performClick();
        popup().getContentView().findViewById(R.id.alertDialogButton1).performClick();
        assertNull(db.getActivity(nine.getId()));
        // The ruler stays as long as an untimed note remains.
        assertEquals(List.of("tip", "ten", "-", "pinned"), rows(day));

        // the last untimed note takes the ruler with it
        row(day, "pinned").findViewById(R.id.deleteActivityButton).performClick();
        popup().getContentView().findViewById(R.id.alertDialogButton1).performClick();
        assertNull(db.getActivity(pinned.getId()));
        assertEquals(List.of("tip", "ten"), rows(day));
        // The day model's eventItems shrinks to a single entry.
        assertEquals(1, day.dayModel.eventItems.size());
        day.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(day).getResultCode());
    }

    @Test
    public void dragUntimedNoteSavesOrder() {
        // Saved in this order, the three untimed notes get starts -1000, -2000 and -3000, which is
        // what orders them.
        Note first = TestSupport.saveUntimedNote(context, key(0), "first");
        Note second = TestSupport.saveUntimedNote(context, key(0), "second");
        Note third = TestSupport.saveUntimedNote(context, key(0), "third");
        TestSupport.saveNote(context, key(0), 540, 600, "nine");
        PenocleDB.getInstance(context).setTipsCommonVisibility(0);
        DailyNotEditableAA day = openToday();
        assertEquals(List.of("nine", "-", "first", "second", "third"), rows(day));
        View handle = row(day, "first").findViewById(R.id.move_up_down);
        // Only untimed rows show the drag handle.
        assertEquals(View.VISIBLE, handle.getVisibility());
        assertEquals(View.GONE, row(day, "nine").findViewById(R.id.move_up_down).getVisibility());

        // drag "first" down by three quarters of a row: past the middle of "second"
        int h = row(day, "first").getHeight();
        int[] at = new int[2];
        // at[1] is the handle's top on screen; the move ends three quarters of a row height below
        // it.
        handle.getLocationOnScreen(at);
        long t = SystemClock.uptimeMillis();
        handle.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 5, at[1]));
        handle.dispatchTouchEvent(event(t, t + 50, MotionEvent.ACTION_MOVE, 5, at[1] + h * 3 / 4));
        handle.dispatchTouchEvent(event(t, t + 100, MotionEvent.ACTION_UP, 5, at[1] + h * 3 / 4));
        // The order changes on screen at once, before anything is stored.
        assertEquals(List.of("nine", "-", "second", "first", "third"), rows(day));

        // saved when the day closes: key -1000·(n+1) for the n-th row
        day.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(day).getResultCode());
        PenocleDB db = PenocleDB.getInstance(context);
        // "second" is now first (-1000), "first" second (-2000), and "third" keeps -3000.
        assertEquals(-1000, db.getActivity(second.getId()).getStartTime());
        assertEquals(-2000, db.getActivity(first.getId()).getStartTime());
        assertEquals(-3000, db.getActivity(third.getId()).getStartTime());
        // A new day screen reads the stored order back.
        assertEquals(List.of("nine", "-", "second", "first", "third"), rows(openToday()));
    }

    @Test
    public void releasingTheOnlyUntimedNoteKeepsIt() {
        TestSupport.saveUntimedNote(context, key(0), "only");
        DailyNotEditableAA day = openToday();
        View handle = row(day, "only").findViewById(R.id.move_up_down);
        long t = SystemClock.uptimeMillis();
        // A down and up with no move on the only untimed row; the row must still be listed
        // afterwards.
        handle.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 5, 5));
        handle.dispatchTouchEvent(event(t, t + 50, MotionEvent.ACTION_UP, 5, 5));
        assertTrue(rows(day).contains("only"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void overnightImageCountsTowardMemoryBudget() {
        // an image past the budget (4 bytes a pixel) on last evening's note that runs into today
        Bitmap big = Bitmap.createBitmap(3000, 1800, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Decoded at 4 bytes a pixel, this image needs 3000 * 1800 * 4 = 21,600,000 bytes.
        big.compress(Bitmap.CompressFormat.PNG, 100, png);
        Note overnight = new Note();
        overnight.setDateKey(key(-1));
        overnight.setStartTime(1380);
        overnight.setFinishTime(1500);
        overnight.setNote("overnight");
        overnight.setAttachment(png.toByteArray());
        PenocleDB.getInstance(context).saveActivity(overnight, 0);
        TestSupport.saveNote(context, key(0), 540, 600, "nine");
        DailyNotEditableAA day = openToday();
        // The image on the carried-over row alone brings allocatedBytes up to memoryLimit.
        assertTrue(day.allocatedBytes >= day.memoryLimit);
        // so today's note shows the memory notice in place of its content
        assertNotNull(row(day, "nine\n\n" + context.getString(R.string.error_not_enough_memory)));
    }

    @Test
    public void finishReportsChangesAndResumeReloads() {
        DailyNotEditableAA day = openToday();
        day.finish();
        // Closing with nothing done returns RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(day).getResultCode());

        day = openToday();
        // Today's cell child count before the change, for the comparison at the end.
        int cellViews = todayCell.getChildCount();
        TestSupport.saveNote(context, key(0), 540, 600, "elsewhere");
        // With this flag set, pausing and resuming reloads the rows from the database, and the
        // result becomes RESULT_OK.
        PenocleUtil.setHasAppointment(true);
        controller.pause().resume();
        idle();
        assertEquals(List.of("tip", "elsewhere"), rows(day));
        day.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(day).getResultCode());
        // the month redraws on that result: today's cell gets the note
        shadowOf(month).receiveResult(dayIntent, shadowOf(day).getResultCode(), shadowOf(day).getResultIntent());
        idle();
        // More children than before means the month drew the new note into today's cell.
        assertTrue(todayCell.getChildCount() > cellViews);
    }
}
