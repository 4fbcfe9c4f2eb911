/*
 * Robolectric tests that drive the undated-notes screen the way a user would. Each test first
 * seeds notes through PenocleDB and TestSupport. open() then clicks the month's notesIcon and
 * builds UndatedScreenAA from the intent the month sent. Helpers read the list back by walking
 * activityArea's rows for textNoteView. Popups are handled through the application shadow's latest
 * PopupWindow, and the main looper is idled after clicks whose work is posted. The fields set by
 * open() let later steps pause the screen or feed its result back to the month. The last test
 * calls PenocleUtil.sortNotes directly on notes built in memory.
 */
package com.galletro.penocle.androidactivities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galletro.penocle.ItemRecord;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

/** The undated-notes screen, opened from the month's notesIcon. */
@RunWith(RobolectricTestRunner.class)
public class UndatedScreenTest {
    private Context context;
    private PenocleDB db;
    /**
     * month, started and controller stay null until open() runs, so any test that reads them must
     * call open() first.
     */
    private CalendarMonthAA month;
    private Intent started;
    private ActivityController<UndatedScreenAA> controller;

    @Before
    public void setUp() {
        // The reset runs before PenocleDB.getInstance, so the handle the helpers use is fetched
        // after it.
        TestSupport.reset();
        context = RuntimeEnvironment.getApplication();
        db = PenocleDB.getInstance(context);
    }

    private static void idle() {
        // Runs every task queued on the main looper so far. Without it, posted redraws and dialogs
        // would not exist yet when a test asserts on them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PopupWindow popup() {
        // Returns whichever popup the application showed most recently, so a call must come after
        // the click that opened the popup it means to reach.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The month's notesIcon, then the screen started from the intent it sent. */
    private UndatedScreenAA open() {
        month = Robolectric.buildActivity(CalendarMonthAA.class).setup().get();
        month.findViewById(R.id.notesIcon).performClick();
        // Takes the intent the notesIcon click started. Building the screen from that same intent
        // means the month's extras reach it.
        started = shadowOf(month).getNextStartedActivity();
        assertEquals(UndatedScreenAA.class.getName(), started.getComponent().getClassName());
        controller = Robolectric.buildActivity(UndatedScreenAA.class, TestSupport.delivered(started)).setup();
        // Lets any work the screen posted during setup finish before a test reads the list.
        idle();
        return controller.get();
    }

    private static LinearLayout area(Activity a) {
        return a.findViewById(R.id.activityArea);
    }

    /** Texts of the note rows, top to bottom (the tip row is skipped). */
    private static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < area(a).getChildCount(); i++) {
            // Rows without a textNoteView, such as the tip row, give null here and are left out.
            TextView t = area(a).getChildAt(i).findViewById(R.id.textNoteView);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    private static View row(Activity a, String text) {
        for (int i = 0; i < area(a).getChildCount(); i++) {
            TextView t = area(a).getChildAt(i).findViewById(R.id.textNoteView);
            // Returns the first row whose text matches exactly. With duplicate texts, later rows
            // can't be reached this way.
            if (t != null && t.getText().toString().equals(text)) return area(a).getChildAt(i);
        }
        // A missing row fails the test at once, instead of a later null dereference.
        throw new AssertionError("no row " + text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private ItemRecord tag(String name) {
        ItemRecord tag = new ItemRecord();
        tag.setName(name);
        tag.setColor("#336699");
        // The record is saved before any note refers to it. Tests read getId() from this same
        // returned object.
        db.saveActivityTag(tag);
        return tag;
    }

    private Note undated(String text, ItemRecord tag, byte[] image) {
        Note note = TestSupport.saveUndatedNote(context, text);
        // A plain note keeps the copy TestSupport saved. Otherwise the tag and attachment are set
        // and the note is saved again, and that save's result is returned.
        if (tag == null && image == null) return note;
        note.setTag(tag);
        note.setAttachment(image);
        return db.saveActivity(note, 0);
    }

    /** Clicks the label of the filter popup's row for this text ("#work", "Untagged", ...). */
    private static void pickFilter(UndatedScreenAA s, String label) {
        s.findViewById(R.id.notesDisplayPanel).performClick();
        // Opening notesDisplayPanel shows the filter popup. Its rows sit in
        // displayTheseNotesContainer.
        LinearLayout rows = popup().getContentView().findViewById(R.id.displayTheseNotesContainer);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each filter row is a LinearLayout whose second child, index 1, is the clickable
            // label.
            View label2 = ((LinearLayout) rows.getChildAt(i)).getChildAt(1);
            if (((TextView) label2).getText().toString().equals(label)) {
                label2.performClick();
                // Picking a filter must also close the popup, or later popup() calls would find
                // the wrong window.
                assertFalse(popup().isShowing());
                return;
            }
        }
        throw new AssertionError("no filter row " + label);
    }

    /** Undated notes only, in the stored sort, tip on top (hideable), "last modified" label. */
    @Test
    public void listShowsUndatedNotesInStoredSortWithTip() {
        undated("first", null, null);
        undated("second", null, null);
        // A dated note for today, which the undated list must not show.
        TestSupport.saveNote(context, PenocleUtil.toDateKey(Calendar.getInstance()), 540, 600, "dated");
        db.setUndatedSorting(4); // created, oldest first
        UndatedScreenAA s = open();

        // The tip row is always child 0, ahead of the note rows.
        assertNotNull(area(s).getChildAt(0).findViewById(R.id.tipView));
        assertEquals(Arrays.asList("first", "second"), texts(s));
        String modified = ((TextView) row(s, "first").findViewById(R.id.timeView)).getText().toString();
        assertTrue(modified, modified.startsWith(context.getString(R.string.undated_activities_last_modified_label)));
        assertEquals(context.getString(R.string.sort_notes_by_creation_date_older), text(s, R.id.notesSortByPanel));
        assertEquals(context.getString(R.string.display_notes_option_all), text(s, R.id.notesDisplayPanel));
        // With only two notes, no paging is shown.
        assertEquals(View.GONE, s.findViewById(R.id.pagingArea).getVisibility());

        // hide the tip: "yes" in its dialog, and the list reloads without it
        area(s).getChildAt(0).findViewById(R.id.tipHideButton).performClick();
        // Idles so the confirmation dialog is showing before its button is pressed.
        idle();
        popup().getContentView().findViewById(R.id.alertDialogButton1).performClick();
        idle();
        // After the reload, child 0 is a note row, so it has no tipView.
        assertNull(area(s).getChildAt(0).findViewById(R.id.tipView));
        assertEquals(Arrays.asList("first", "second"), texts(s));
    }

    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // TYPE_BYTE_BINARY keeps the encoded PNG small, while the decoded bitmap still costs width
        // × height × bytes per pixel.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY), "png", out);
        return out.toByteArray();
    }

    /**
     * Each image counts against the memory budget (20 MB here) once loaded, so after
     * a note whose bitmap fills it the next note shows its text only.
     */
    @Test
    public void imagesStopLoadingOnceTheMemoryBudgetIsUsed() throws Exception {
        // 4000 × 2700 is 10.8 million pixels. At 2 or more bytes each, that is at least 21.6 MB,
        // over the 20 MB budget.
        byte[] big = png(4000, 2700); // >= 21.6 MB as a bitmap
        undated("one", null, big);
        undated("two", null, big);
        UndatedScreenAA s = open();

        int loaded = 0;
        for (String t : Arrays.asList("one", "two")) {
            // Counts rows whose image view got a drawable. The test does not fix which of the two
            // notes loads.
            if (((ImageView) row(s, t).findViewById(R.id.taskImg)).getDrawable() != null) loaded++;
            // Both rows keep their text whether or not the image loaded.
            assertEquals(t, ((TextView) row(s, t).findViewById(R.id.textNoteView)).getText().toString());
        }
        assertEquals(1, loaded);
    }

    /** notesDisplayPanel filters by all, untagged or a tag found in the notes. */
    @Test
    public void filterPanelShowsAllUntaggedOrOneTag() {
        ItemRecord work = tag("work");
        undated("plain", null, null);
        undated("job", work, null);
        undated("other", null, null);
        UndatedScreenAA s = open();
        assertEquals(3, texts(s).size());

        // A tag's filter label is "#" followed by the tag name, so tag("work") shows as "#work".
        pickFilter(s, "#work");
        assertEquals(Arrays.asList("job"), texts(s));
        assertEquals("#work", text(s, R.id.notesDisplayPanel));

        pickFilter(s, context.getString(R.string.display_notes_option_untagged));
        // Untagged keeps plain and other, and drops the tagged job.
        assertEquals(2, texts(s).size());
        assertFalse(texts(s).contains("job"));

        pickFilter(s, context.getString(R.string.display_notes_option_all));
        assertEquals(3, texts(s).size());
    }

    /** notesSortByPanel's popup re-sorts the list with the picked order. */
    @Test
    public void sortPanelReordersTheList() {
        undated("a", null, null);
        undated("b", null, null);
        undated("c", null, null);
        UndatedScreenAA s = open();
        // Order 4 lists creation oldest first (a, b, c), and 5 reverses it. Since 5 runs last, the
        // panel ends on the "newer" label.
        for (int order : new int[] {4, 5}) {
            sortBy(s, order);
            assertEquals(order == 4 ? Arrays.asList("a", "b", "c") : Arrays.asList("c", "b", "a"), texts(s));
        }
        assertEquals(context.getString(R.string.sort_notes_by_creation_date_newer), text(s, R.id.notesSortByPanel));
    }

    /** Taps the view of the shown popup whose id is named so. */
    private void tapInPopup(String idName) {
        // The id is resolved by name at run time, so sortBy can build names such as
        // "undatedSortByOption_4" from a number.
        popup().getContentView().findViewById(context.getResources().getIdentifier(
                idName, "id", context.getPackageName())).performClick();
    }

    private void sortBy(UndatedScreenAA s, int order) {
        s.findViewById(R.id.notesSortByPanel).performClick();
        tapInPopup("undatedSortByOption_" + order);
        assertFalse(popup().isShowing());
    }

    /** "Tag, then created" keeps the creation order inside a tag, whatever was modified last. */
    @Test
    public void tagThenCreatedKeepsCreationOrderInsideATag() {
        ItemRecord kitchen = tag("kitchen");
        Note apples = undated("Apples", kitchen, null);
        undated("Drill bits", kitchen, null);
        // Saving Apples again makes it the last modified, after Drill bits was created. A sort by
        // modified date would therefore reorder the two.
        db.saveActivity(apples, 0); // modified last
        UndatedScreenAA s = open();
        // Order 6 groups by tag and then lists creation oldest first, giving Apples then Drill
        // bits. Order 7 reverses creation within the tag.
        sortBy(s, 6);
        assertEquals(Arrays.asList("Apples", "Drill bits"), texts(s));
        sortBy(s, 7);
        assertEquals(Arrays.asList("Drill bits", "Apples"), texts(s));
    }

    /** undatedAddNew opens the editor on a new undated note with the filtered tag; not past five notes. */
    @Test
    public void addNewOpensEditorWithFilteredTagUntilTheTrialLimit() {
        ItemRecord work = tag("work");
        undated("job", work, null);
        undated("plain", null, null);
        UndatedScreenAA s = open();
        // Filtering to #work first is what makes the new note's intent carry that tag.
        pickFilter(s, "#work");

        s.findViewById(R.id.undatedAddNew).performClick();
        Intent intent = shadowOf(s).getNextStartedActivity();
        assertEquals(EditActivityAA.class.getName(), intent.getComponent().getClassName());
        // -5 is only the default used when the extra is absent, so a missing tagForNewNote fails
        // the comparison.
        assertEquals(work.getId(), intent.getIntExtra("tagForNewNote", -5));
        EditActivityAA editor = Robolectric.buildActivity(EditActivityAA.class, TestSupport.delivered(intent)).setup().get();
        assertTrue(editor.task.isUndated());
        assertEquals(work.getId(), editor.task.getTag().getId());

        // job, plain and these three make five undated notes, the trial limit named in the test's
        // comment.
        for (int i = 0; i < 3; i++) undated("more" + i, null, null);
        s.findViewById(R.id.undatedAddNew).performClick();
        idle();
        // At the limit, no editor is started; a warning dialog appears instead.
        assertNull(shadowOf(s).getNextStartedActivity());
        assertEquals(context.getString(R.string.dialog_no_more_notes_in_trial_version_warning_message),
                ((TextView) popup().getContentView().findViewById(R.id.alertDialogTitle)).getText().toString());
    }

    /**
     * A tapped row opens the editor; its saved change reloads the list and is reported to the
     * month; a row's status and delete work in place.
     */
    @Test
    public void rowOpensEditorAndChangesReachTheMonth() {
        Note keep = undated("keep", null, null);
        undated("drop", null, null);
        UndatedScreenAA s = open();

        row(s, "keep").performClick();
        ShadowActivity.IntentForResult edit = shadowOf(s).getNextStartedActivityForResult();
        Intent intent = edit.intent;
        // Request code 1 is how the screen tells an editor result apart from other results.
        assertEquals(1, edit.requestCode);
        assertEquals(EditActivityAA.class.getName(), intent.getComponent().getClassName());
        assertEquals(keep.getId(), intent.getStringExtra("taskId"));
        EditActivityAA editor = Robolectric.buildActivity(EditActivityAA.class, TestSupport.delivered(intent)).setup().get();
        ((EditText) editor.findViewById(R.id.textNoteInput)).setText("kept");
        editor.findViewById(R.id.editTaskSaveButton).performClick();
        // Idles so the editor's save completes before its result code is read.
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Hands the editor's result back to the screen, which reloads the list and shows "kept".
        shadowOf(s).receiveResult(intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertTrue(texts(s).contains("kept"));

        // status and delete in place, through the row's icons as in the day view
        row(s, "kept").findViewById(R.id.task_status).performClick();
        idle();
        // Picks status option 3 in the status popup. The database must then hold status 3 for that
        // note.
        tapInPopup("noteStatusOption_3");
        idle();
        assertEquals(3, db.getActivity(keep.getId()).getStatus());
        assertEquals(View.VISIBLE, row(s, "kept").findViewById(R.id.task_status).getVisibility());
        row(s, "drop").findViewById(R.id.deleteActivityButton).performClick();
        idle();
        // Confirms the delete in the dialog. The row goes, and only one undated note remains
        // stored.
        popup().getContentView().findViewById(R.id.alertDialogButton1).performClick();
        idle();
        assertEquals(Arrays.asList("kept"), texts(s));
        assertEquals(1, db.getUndatedActivities().length);

        s.finish();
        // Because notes changed, finishing returns RESULT_OK with an intent, which the month uses
        // to refresh.
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertNotNull(shadowOf(s).getResultIntent());
    }

    /** A row's reminder result, which flags no change, leaves an earlier status change standing. */
    @Test
    public void reminderResultKeepsAnEarlierChange() {
        undated("keep", null, null);
        Note alarm = TestSupport.saveUndatedNote(context, "alarm");
        Calendar in = Calendar.getInstance();
        // The reminder is set an hour ahead of now, so it lies in the future.
        in.add(Calendar.HOUR, 1);
        alarm.setStartReminder(ReminderUtil.calendarToMinuteCode(in));
        db.saveActivity(alarm, 0);
        UndatedScreenAA s = open();
        row(s, "keep").findViewById(R.id.task_status).performClick();
        idle();
        tapInPopup("noteStatusOption_3");
        idle();
        row(s, "alarm").findViewById(R.id.task_reminder).performClick();
        idle();
        // Saving the reminder dialog is the step whose result flags no change. RESULT_OK must
        // still come from the earlier status change.
        popup().getContentView().findViewById(R.id.setNotificationSaveButton).performClick();
        idle();
        s.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
    }

    /** A note saved in a day view a reminder opened over this screen reaches the month under it. */
    @Test
    public void dataChangedWhileCoveredReachesTheMonth() {
        UndatedScreenAA s = open();
        ViewGroup cell = null;
        String today = String.valueOf(Calendar.getInstance().get(Calendar.DATE));
        // dayCells holds the grid's date TextViews, some of them null. The cell is the first date
        // view reading today's day number, and its parent holds the notes drawn for that day.
        for (TextView c : month.calendarGrid.dayCells) {
            if (cell == null && c != null && today.equals(c.getText().toString())) cell = (ViewGroup) c.getParent();
        }
        // Child count before the change, to compare with after the month redraws.
        int cellViews = cell.getChildCount();
        // the day view a reminder opened saves a note; the router raises the shared flag when it returns
        TestSupport.saveNote(context, PenocleUtil.toDateKey(Calendar.getInstance()), 540, 600, "saved in the day view");
        // Sets the flag the day-view path would raise. The pause and resume that follow let the
        // screen pick it up while covered.
        PenocleUtil.setHasAppointment(true);
        controller.pause().resume();
        s.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        // Feeds the screen's result to the month under the original request intent. After idling,
        // today's cell must have gained a child.
        shadowOf(month).receiveResult(started, Activity.RESULT_OK, shadowOf(s).getResultIntent());
        idle();
        assertTrue(cell.getChildCount() > cellViews);
    }

    private static Note note(String id, String tag, String date) {
        Note n = new Note();
        n.setId(id);
        n.setDateKey(date);
        n.setStartTime(600);
        n.setUndated(true);
        if (tag != null) {
            ItemRecord t = new ItemRecord();
            // The tag id comes from the name's hashCode, so "alpha" and "Alpha" get different ids
            // though they sort together.
            t.setId(tag.hashCode());
            t.setName(tag);
            n.setTag(t);
        }
        return n;
    }

    /**
     * The eight orders of PenocleUtil.sortNotes: by modified date (0, 1), tag then modified (2, 3),
     * created = numeric id (4, 5), tag then created (6, 7); untagged notes follow tagged ones.
     */
    @Test
    public void sortNotesEightOrders() {
        // Letters stand for ids 1–5 (A = "1"). Order 0 sorts by date key ascending: E 2023_12_31,
        // B, C, A, D gives EBCAD. Order 2 groups tags ignoring case: alpha/Alpha C, D by date,
        // then beta A, then untagged E, B. Order 3 keeps that group order but reverses the dates
        // inside each group (D C A, then B E). Orders 6 and 7 do the same by numeric id.
        String[] expected = {"EBCAD", "DACBE", "CDAEB", "DCABE", "ABCDE", "EDCBA", "CDABE", "DCAEB"};
        for (int order = 0; order < 8; order++) {
            // The notes are rebuilt on every pass, so each order starts from the same input
            // sequence 1..5.
            Note[] notes = {
                note("1", "beta", "2024_01_03"), note("2", null, "2024_01_01"), note("3", "alpha", "2024_01_02"),
                note("4", "Alpha", "2024_01_04"), note("5", null, "2023_12_31")};
            StringBuilder got = new StringBuilder();
            // Maps each result id back to its letter: id "3" gives 'A' + 3 − 1 = 'C'.
            for (Note n : PenocleUtil.sortNotes(notes, order)) got.append((char) ('A' + Integer.parseInt(n.getId()) - 1));
            assertEquals("order " + order, expected[order], got.toString());
        }
    }
}
