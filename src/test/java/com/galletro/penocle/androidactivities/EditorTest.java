/*
 * Exercises the note editor screen from outside. It builds the editor from the same intents that
 * the day screen, note rows, hour cells and tag list send. It then taps tabs and buttons, draws
 * strokes on the sketch canvas and answers popup dialogs. Finally it reads back stored notes, tags
 * and settings, the result code and whether the screen is finishing. Every test starts from a
 * reset data layer, and dialogs are answered through their numbered buttons.
 */
package com.galletro.penocle.androidactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galletro.penocle.ItemRecord;
import com.galletro.penocle.Note;
import com.galletro.penocle.PenocleDB;
import com.galletro.penocle.PenocleUtil;
import com.galletro.penocle.SemicolonRecord;
import com.galletro.penocle.TestSupport;
import com.galletro.penocletrial.R;
import com.samsung.sdraw.CanvasView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;

/** The note editor (EditActivityAA), opened the way the day view and the note rows open it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * A fixed day key for notes opened directly by id, keeping them apart from the notes the add
     * button files under today.
     */
    private static final String DAY = "2030_03_09";
    private Context context;
    private PenocleDB db;

    @Before
    public void setUp() {
        TestSupport.reset();
        context = RuntimeEnvironment.getApplication();
        db = PenocleDB.getInstance(context);
    }

    // ---- helpers ----

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The month view's day-cell intent, then the day view's "add without time" button. */
    static DailyNotEditableAA dayView() {
        // The day screen is started with only a virtualCalendar extra holding the current time,
        // not through the month screen.
        Intent dayIntent = new Intent(RuntimeEnvironment.getApplication(), DailyNotEditableAA.class)
            .putExtra("virtualCalendar", Calendar.getInstance());
        return Robolectric.buildActivity(DailyNotEditableAA.class, dayIntent).setup().get();
    }

    static Intent addIntent(DailyNotEditableAA day) {
        day.findViewById(R.id.AddNewWithoutTime).performClick();
        idle();
        // getNextStartedActivity removes the entry it returns, so each call sees the next start.
        Intent intent = shadowOf(day).getNextStartedActivity();
        assertNotNull("the add button opens the editor", intent);
        return intent;
    }

    static EditActivityAA newFrom(DailyNotEditableAA day) {
        // The add intent goes through a Parcel, so the editor sees only extras that survive
        // delivery.
        return Robolectric.buildActivity(EditActivityAA.class, TestSupport.delivered(addIntent(day))).setup().get();
    }

    /** A note row's intent (EditActivityClickListener2): taskId and the date label. */
    static EditActivityAA openRow(String id, String date) {
        // taskId selects the stored note; date carries its key as a string.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivityAA.class)
            .putExtra("taskId", id).putExtra("date", date);
        return Robolectric.buildActivity(EditActivityAA.class, intent).setup().get();
    }

    static EditActivityAA openRow(Note note) {
        return openRow(note.getId(), note.getDateKey());
    }

    /** The content of the showing popup (dialogs and popups are PopupWindows). */
    static View popup() {
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Returns null once the latest popup is closed, which lets tests tell that no dialog is
        // open.
        return (popup != null && popup.isShowing()) ? popup.getContentView() : null;
    }

    static String dialogTitle() {
        View popup = popup();
        assertNotNull("a dialog shows", popup);
        return text(popup, R.id.alertDialogTitle);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    static EditText input(Activity a) {
        return a.findViewById(R.id.textNoteInput);
    }

    /** Back on a screen that is not its task's root ends in finish(), which the editor overrides. */
    static void back(Activity a) {
        a.finish();
        idle();
    }

    String str(int id) {
        return context.getString(id);
    }

    /**
     * Saves a tag and then finds it again by name to get the stored record with its id. It fails
     * with the name as message if no tag has that name.
     */
    ItemRecord newTag(String name, String color) {
        ItemRecord tag = new ItemRecord();
        tag.setName(name);
        tag.setColor(color);
        db.saveActivityTag(tag);
        for (ItemRecord t : db.getAllActivityTags())
            if (t.getName().equals(name))
                return t;
        throw new AssertionError(name);
    }

    /** The tag tab's row for a tag id (0: "no tag"); null if none. */
    static LinearLayout tagRow(Activity a, int tagId) {
        LinearLayout area = a.findViewById(R.id.tagArea);
        for (int i = 0; i < area.getChildCount(); i++)
            if (Integer.valueOf(tagId).equals(area.getChildAt(i).getTag()))
                return (LinearLayout) area.getChildAt(i);
        return null;
    }

    /**
     * Child indexes the tests use: 0 is the radio that picks, 2 the name text, 4 create or edit,
     * and 5 delete.
     */
    static void tapChild(LinearLayout row, int index) {
        row.getChildAt(index).performClick();
        idle();
    }

    static boolean radioOn(LinearLayout row) {
        // The first child shows radio_selected when its tag is the one picked.
        return shadowOf(((ImageView) row.getChildAt(0)).getDrawable()).getCreatedFromResId() == R.drawable.radio_selected;
    }

    /** A touch stroke through the given x,y points, by a finger or the pen. */
    static void stroke(View v, int toolType, float... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // The first point is the down, the last pair the up, and any between are moves. Four
            // values give just a down and an up; two give only a down, since the down check comes
            // first.
            int action = (i == 0) ? MotionEvent.ACTION_DOWN
                : (i == xy.length - 2) ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent.PointerProperties pp = new MotionEvent.PointerProperties();
            // The tool type is what lets the canvas tell a finger from the pen; event times step
            // by 2 ms per point.
            pp.toolType = toolType;
            MotionEvent.PointerCoords pc = new MotionEvent.PointerCoords();
            pc.x = xy[i];
            pc.y = xy[i + 1];
            pc.pressure = 1;
            MotionEvent e = MotionEvent.obtain(t, t + i, action, 1, new MotionEvent.PointerProperties[] {pp},
                new MotionEvent.PointerCoords[] {pc}, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        idle();
    }

    /** Whether anything is drawn within 2 px of x,y. */
    static boolean inked(Bitmap bm, int x, int y) {
        // Checks a 5 by 5 square around the point, clipped to the bitmap. Any non-zero pixel
        // counts, even one with zero alpha.
        for (int i = x - 2; i <= x + 2; i++)
            for (int j = y - 2; j <= y + 2; j++)
                if (i >= 0 && j >= 0 && i < bm.getWidth() && j < bm.getHeight() && bm.getPixel(i, j) != 0)
                    return true;
        return false;
    }

    /** Bounds {left, top, right, bottom} of the drawn pixels. */
    static int[] inkBounds(Bitmap bm) {
        // Starts inverted so the first inked pixel sets all four values. A blank bitmap keeps
        // {MAX_VALUE, MAX_VALUE, -1, -1}; right and bottom are inclusive.
        int[] b = {Integer.MAX_VALUE, Integer.MAX_VALUE, -1, -1};
        for (int y = 0; y < bm.getHeight(); y++)
            for (int x = 0; x < bm.getWidth(); x++)
                if (bm.getPixel(x, y) != 0) {
                    b[0] = Math.min(b[0], x);
                    b[1] = Math.min(b[1], y);
                    b[2] = Math.max(b[2], x);
                    b[3] = Math.max(b[3], y);
                }
        return b;
    }

    static int imageRes(Activity a, int id) {
        // Returns the resource id that the ImageView's drawable was created from, read through the
        // Robolectric shadow.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    // ---- jobs ----

    @Test
    public void openShowsHeaderAndUnknownNoteClosesWithNotFound() {
        ItemRecord work = newTag("Work", "#3366cc");
        // 600 to 660 minutes is 10:00 to 11:00.
        Note n = TestSupport.saveNote(context, DAY, 600, 660, "meet");
        n.setTag(work);
        n.setStatus(3);
        n.setStartReminder(15);
        db.saveActivity(n, 0);
        EditActivityAA editor = openRow(n);
        assertEquals("#Work", text(root(editor), R.id.headerTag));
        assertEquals(R.drawable.done, imageRes(editor, R.id.headerTaskStatus));
        String when = text(root(editor), R.id.edit_activity_date_time);
        assertTrue(when, when.contains(PenocleUtil.formatTimeAuto(editor, 600) + " - "
            + PenocleUtil.formatTimeAuto(editor, 660)));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.headerReminder).getVisibility());
        // The note has no recurrence, so its header icon stays hidden.
        assertEquals(View.GONE, editor.findViewById(R.id.headerRecurrence).getVisibility());
        assertEquals("meet", input(editor).getText().toString());

        // the day view's hour cells 9 to 11 send the day, the start and the end
        Intent cells = new Intent(context, EditActivityAA.class).putExtra("date", 9).putExtra("month", 3)
            .putExtra("year", 2030).putExtra("taskNumber", 540).putExtra("finishTimeCellNumber", 720);
        // Here the month extra is 1-based; start 540 and finish 720 are 09:00 and 12:00.
        EditActivityAA timed = Robolectric.buildActivity(EditActivityAA.class, cells).setup().get();
        when = text(root(timed), R.id.edit_activity_date_time);
        assertTrue(when, when.contains(PenocleUtil.formatTimeAuto(timed, 540) + " - "
            + PenocleUtil.formatTimeAuto(timed, 720)));
        // A new note from hour cells has no status and no reminder, so both header icons are
        // hidden.
        assertEquals(View.GONE, timed.findViewById(R.id.headerTaskStatus).getVisibility());
        assertEquals(View.GONE, timed.findViewById(R.id.headerReminder).getVisibility());

        // No note with this id exists in the reset database, so the editor shows not-found and
        // finishes after OK.
        EditActivityAA lost = openRow(DAY + "_9", DAY);
        assertEquals(str(R.string.dialog_activity_was_not_found_message), dialogTitle());
        click(popup(), R.id.alertDialogButton1);
        assertTrue(lost.isFinishing());
    }

    @Test
    public void textToolsCopyPasteSelectAllClearAndLengthLimit() {
        EditActivityAA editor = newFrom(dayView());
        // The noteType button switches the new note from the default sketch to text.
        click(root(editor), R.id.noteType);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.textNoteLayout).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.graphicNoteLayout).getVisibility());
        EditText input = input(editor);
        input.setText("hello world");
        // Selects "hello", characters 0 to 5.
        input.setSelection(0, 5);
        click(root(editor), R.id.textCopyBtn);
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", clip.getPrimaryClip().getItemAt(0).getText().toString());
        input.setSelection(11);
        click(root(editor), R.id.textPasteBtn);
        // Pasting at position 11, the end, appends the copied word.
        assertEquals("hello worldhello", input.getText().toString());
        click(root(editor), R.id.textSelectAllBtn);
        assertEquals(0, input.getSelectionStart());
        // Select all covers all 16 characters.
        assertEquals(16, input.getSelectionEnd());

        click(root(editor), R.id.textClearBtn);
        assertEquals(str(R.string.dialog_warning_clear_text_note), dialogTitle());
        click(popup(), R.id.alertDialogButton2); // cancel
        assertEquals("hello worldhello", input.getText().toString());
        click(root(editor), R.id.textClearBtn);
        click(popup(), R.id.alertDialogButton1); // clear
        assertEquals("", input.getText().toString());

        // 1500 letters are refused with the maximum-length dialog, while 1499 are saved below.
        input.setText(new String(new char[1500]).replace('\0', 'a'));
        click(root(editor), R.id.editTaskSaveButton);
        assertEquals(context.getString(R.string.dialog_text_note_exceeds_max_length, "1500"), dialogTitle());
        click(popup(), R.id.alertDialogButton1);
        assertFalse(editor.isFinishing());
        // Nothing was stored after the refusal, and the editor stays open.
        assertEquals(0, db.getActivityCount(null));
        input.setText(new String(new char[1499]).replace('\0', 'a'));
        click(root(editor), R.id.editTaskSaveButton);
        assertTrue(editor.isFinishing());
        // The new note is filed under today's key with all 1499 letters.
        assertEquals(1499, db.getActivities(PenocleUtil.toDateKey(Calendar.getInstance()))[0].getNote().length());
    }

    @Test
    public void statusPopupSetsStatusAndKeepsReminder() {
        Note n = TestSupport.saveNote(context, DAY, 600, 660, "call");
        n.setStartReminder(15);
        db.saveActivity(n, 0);
        EditActivityAA editor = openRow(n);
        // The note has no status yet, so the header status icon is hidden.
        assertEquals(View.GONE, editor.findViewById(R.id.headerTaskStatus).getVisibility());
        click(root(editor), R.id.noteStatusLabel);
        View options = popup();
        assertNotNull(options);
        assertTrue(editor.confirmed); // the popup blocks the other buttons
        click(options, R.id.noteStatusOption_2);
        // Choosing an option closes the popup and clears confirmed, so the other buttons respond
        // again.
        assertFalse(editor.confirmed);
        assertEquals(str(R.string.note_status_2), text(root(editor), R.id.noteStatusText));
        assertEquals(R.drawable.in_progress, imageRes(editor, R.id.headerTaskStatus));
        click(root(editor), R.id.editTaskSaveButton);
        assertTrue(editor.isFinishing());
        Note saved = db.getActivity(n.getId());
        assertEquals(2, saved.getStatus());
        // Saving the status keeps the reminder of 15 set before.
        assertEquals(15, saved.getStartReminder());
    }

    @Test
    public void saveStoresNewNoteAndDayViewRedraws() {
        DailyNotEditableAA day = dayView();
        Intent add = addIntent(day);
        EditActivityAA editor = Robolectric.buildActivity(EditActivityAA.class, TestSupport.delivered(add)).setup().get();
        click(root(editor), R.id.noteType);
        input(editor).setText("buy milk");
        click(root(editor), R.id.editTaskSaveButton);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Note[] today = db.getActivities(PenocleUtil.toDateKey(Calendar.getInstance()));
        // Exactly one note today, untimed because it came from the add-without-time button.
        assertEquals(1, today.length);
        assertEquals("buy milk", today[0].getNote());
        assertTrue(today[0].isUntimed());
        shadowOf(day).receiveResult(add, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // The day screen sets hasChanges when the editor's OK result comes back.
        assertTrue(day.hasChanges);

        // an empty note is not saved: its warning shows and the editor stays
        EditActivityAA empty = newFrom(dayView());
        click(root(empty), R.id.editTaskSaveButton);
        assertEquals(str(R.string.dialog_save_no_tag_no_note_simple_activity_warning_message), dialogTitle());
        assertFalse(empty.isFinishing());
        // The count stays at the one note saved earlier.
        assertEquals(1, db.getActivityCount(null));
    }

    @Test
    public void cancelAsksSaveDiscardOrStayWhenChanged() {
        Note n = TestSupport.saveNote(context, DAY, 600, 660, "old");
        EditActivityAA editor = openRow(n);
        click(root(editor), R.id.editTaskCancelButton); // no change: closes at once
        assertTrue(editor.isFinishing());

        editor = openRow(n);
        input(editor).setText("new");
        click(root(editor), R.id.editTaskCancelButton);
        // The question appears only because the text now differs from the stored note.
        assertEquals(str(R.string.dialog_unsaved_simple_activity_warning_message), dialogTitle());
        click(popup(), R.id.alertDialogButton3); // cancel: stays
        assertFalse(editor.isFinishing());
        click(root(editor), R.id.editTaskCancelButton);
        click(popup(), R.id.alertDialogButton2); // discard
        assertTrue(editor.isFinishing());
        // Discarding leaves the stored text as it was.
        assertEquals("old", db.getActivity(n.getId()).getNote());

        editor = openRow(n);
        input(editor).setText("new");
        click(root(editor), R.id.editTaskCancelButton);
        click(popup(), R.id.alertDialogButton1); // save
        assertTrue(editor.isFinishing());
        assertEquals("new", db.getActivity(n.getId()).getNote());

        db.setEditActivityCancel(1); // setting "don't ask": discards at once
        editor = openRow(n);
        input(editor).setText("newer");
        click(root(editor), R.id.editTaskCancelButton);
        assertTrue(editor.isFinishing());
        assertEquals("new", db.getActivity(n.getId()).getNote());
    }

    @Test
    public void backFollowsItsSetting() {
        Note n = TestSupport.saveNote(context, DAY, 600, 660, "old");
        EditActivityAA editor = openRow(n); // 0: warn
        input(editor).setText("warned");
        back(editor);
        assertEquals(str(R.string.dialog_unsaved_simple_activity_warning_message), dialogTitle());
        // Button 1 of the back warning saves.
        click(popup(), R.id.alertDialogButton1);
        assertTrue(editor.isFinishing());
        assertEquals("warned", db.getActivity(n.getId()).getNote());

        db.setEditActivityBack(1); // save
        editor = openRow(n);
        input(editor).setText("saved");
        back(editor);
        assertTrue(editor.isFinishing());
        // Saving on back reports RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("saved", db.getActivity(n.getId()).getNote());

        db.setEditActivityBack(2); // don't save
        editor = openRow(n);
        input(editor).setText("dropped");
        back(editor);
        assertTrue(editor.isFinishing());
        // With setting 2 the text from the previous step stays stored.
        assertEquals("saved", db.getActivity(n.getId()).getNote());
    }

    @Test
    public void deleteAfterConfirmingAndNotOfferedForNewNote() {
        Note n = TestSupport.saveNote(context, DAY, 600, 660, "gone");
        EditActivityAA editor = openRow(n);
        click(root(editor), R.id.editTaskDeleteButton);
        assertEquals(str(R.string.dialog_delete_simple_activity_warning_message), dialogTitle());
        click(popup(), R.id.alertDialogButton2); // cancel
        assertFalse(editor.isFinishing());
        // Cancelling keeps the note stored.
        assertNotNull(db.getActivity(n.getId()));
        click(root(editor), R.id.editTaskDeleteButton);
        click(popup(), R.id.alertDialogButton1);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertNull(db.getActivity(n.getId()));

        // A new note has nothing to delete, so the button is hidden.
        assertEquals(View.GONE, newFrom(dayView()).findViewById(R.id.editTaskDeleteButton).getVisibility());
    }

    @Test
    public void noRecurrenceShowsTrialDialog() throws InterruptedException {
        EditActivityAA editor = newFrom(dayView());
        // The time tab is built later, so openTimeTab waits for it before noRecurrence is looked
        // up.
        openTimeTab(editor);
        click(root(editor), R.id.noRecurrence);
        assertEquals(str(R.string.dialog_not_available_in_trial_version_warning_message), dialogTitle());
        click(popup(), R.id.alertDialogButton2);
        assertEquals(1, ((Integer) editor.findViewById(R.id.noRecurrence).getTag()).intValue());
    }

    @Test
    public void sketchUndoRedoEraserClearAndFingerSetting() {
        EditActivityAA editor = newFrom(dayView()); // the default note type is the sketch
        assertEquals(View.VISIBLE, editor.findViewById(R.id.graphicNoteLayout).getVisibility());
        CanvasView canvas = editor.findViewById(R.id.canvasView);
        View undo = editor.findViewById(R.id.undoBtn);
        View redo = editor.findViewById(R.id.redoBtn);
        assertFalse(undo.isEnabled());
        stroke(canvas, MotionEvent.TOOL_TYPE_FINGER, 40, 50, 90, 50, 140, 50); // finger drawing is on by default
        assertTrue(undo.isEnabled());
        click(root(editor), R.id.undoBtn);
        // Undo empties the history, so undo turns off and redo on.
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());
        click(root(editor), R.id.redoBtn);
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());

        click(root(editor), R.id.eraserBtn);
        // The eraser button sets mode 2; the pen button below sets mode 1.
        assertEquals(2, canvas.getMode());
        click(root(editor), R.id.eraserBtn); // again: the eraser panel, whose clear-all asks first
        View panel = editor.findViewById(R.id.settingView);
        assertTrue(panel.isShown());
        // A stroke of two equal points is a tap at 10,10 of the panel; here it asks to clear the
        // canvas.
        stroke(panel, MotionEvent.TOOL_TYPE_FINGER, 10, 10, 10, 10);
        assertEquals(str(R.string.dialog_clear_canvas_warning_message), dialogTitle());
        click(popup(), R.id.alertDialogButton1);
        // Confirming clears the canvas and closes the panel.
        assertFalse(panel.isShown());
        click(root(editor), R.id.penBtn);
        assertEquals(1, canvas.getMode());

        click(root(editor), R.id.undoBtn); // takes the clear back; redo is on until a stroke is drawn
        click(root(editor), R.id.fingerBtn); // finger drawing off: only the pen draws
        // With finger drawing off, the finger stroke draws nothing and redo stays on; the stylus
        // stroke then draws and turns redo off.
        stroke(canvas, MotionEvent.TOOL_TYPE_FINGER, 40, 150, 140, 150);
        assertTrue(redo.isEnabled());
        stroke(canvas, MotionEvent.TOOL_TYPE_STYLUS, 40, 150, 140, 150);
        assertFalse(redo.isEnabled());

        db.setDefaultFingerWriting(1); // the setting: finger drawing starts off
        EditActivityAA second = newFrom(dayView());
        stroke(second.findViewById(R.id.canvasView), MotionEvent.TOOL_TYPE_FINGER, 40, 50, 140, 50);
        // Undo stays off because the finger stroke drew nothing.
        assertFalse(second.findViewById(R.id.undoBtn).isEnabled());
    }

    @Test
    public void sketchSavesCroppedPngLoadsBackAndKeepsPenSettings() {
        EditActivityAA editor = newFrom(dayView());
        CanvasView canvas = editor.findViewById(R.id.canvasView);
        stroke(canvas, MotionEvent.TOOL_TYPE_STYLUS, 60, 70, 120, 70, 120, 110);
        // Ink bounds before saving, for comparison with the stored PNG.
        int[] ink = inkBounds(canvas.a(true));
        canvas.getPenSettingInfo().f(0xffff0000); // the pen panel picks a colour
        click(root(editor), R.id.editTaskSaveButton);
        assertTrue(editor.isFinishing());
        // The picked colour is stored as solid colour 0 when the note is saved.
        assertEquals(0xffff0000, db.getSolidColor(0));
        Note saved = db.getActivities(PenocleUtil.toDateKey(Calendar.getInstance()))[0];
        // A note with only a sketch has no text.
        assertNull(saved.getNote());
        Bitmap png = BitmapFactory.decodeByteArray(saved.getAttachment(), 0, saved.getAttachment().length);
        // cropped to the drawing with a 15 px border
        assertEquals(ink[2] - ink[0] + 30, png.getWidth());
        // Example: ink from y 68 to 112 gives a height of 112 - 68 + 30 = 74.
        assertEquals(ink[3] - ink[1] + 30, png.getHeight());
        assertEquals(15, inkBounds(png)[0]);
        assertEquals(15, inkBounds(png)[1]);

        EditActivityAA again = openRow(saved);
        assertEquals(View.VISIBLE, again.findViewById(R.id.graphicNoteLayout).getVisibility());
        Bitmap loaded = ((CanvasView) again.findViewById(R.id.canvasView)).a(true);
        // The reloaded canvas has ink halfway along the top edge of the drawing, 15 px down.
        assertTrue(inked(loaded, 15 + (ink[2] - ink[0]) / 2, 15));
        // Loading a saved sketch starts with no undo history.
        assertFalse(again.findViewById(R.id.undoBtn).isEnabled());
    }

    @Test
    public void canvasCropAddsBorderAtTheEdgeAndEmptyCanvasStoresNothing() {
        EditActivityAA editor = newFrom(dayView());
        CanvasView canvas = editor.findViewById(R.id.canvasView);
        stroke(canvas, MotionEvent.TOOL_TYPE_STYLUS, 0, 0, 50, 30); // touches the top left corner
        int[] ink = inkBounds(canvas.a(true));
        // checkCanvas is called directly to build the attachment without saving.
        editor.noteTab.checkCanvas(editor.editedTask);
        byte[] data = editor.task.getAttachment();
        Bitmap png = BitmapFactory.decodeByteArray(data, 0, data.length);
        assertEquals(ink[2] - ink[0] + 30, png.getWidth());
        assertEquals(ink[3] - ink[1] + 30, png.getHeight());
        assertEquals(15, inkBounds(png)[0]); // a blank strip was added left and above
        assertEquals(15, inkBounds(png)[1]);

        click(root(editor), R.id.undoBtn); // nothing left: no attachment, the empty-note warning
        click(root(editor), R.id.editTaskSaveButton);
        // With no ink left, the attachment stays null.
        assertNull(editor.task.getAttachment());
        assertEquals(str(R.string.dialog_save_no_tag_no_note_simple_activity_warning_message), dialogTitle());
        assertEquals(0, db.getActivityCount(null));
    }

    @Test
    public void tagTabPicksCreatesAndEditsTags() {
        // An empty colour is accepted for a tag.
        ItemRecord home = newTag("Home", "");
        // the undated screen's add button while it shows one tag's notes
        Intent intent = new Intent(context, EditActivityAA.class).putExtra("tagForNewNote", home.getId());
        EditActivityAA editor = Robolectric.buildActivity(EditActivityAA.class, intent).setup().get();
        assertEquals("#Home", text(root(editor), R.id.headerTag));
        click(root(editor), R.id.tagTab);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.tagLayout).getVisibility());
        // The tag from the intent is already picked.
        assertTrue(radioOn(tagRow(editor, home.getId())));

        tapChild(tagRow(editor, 0), 4); // create
        View p = popup();
        ((EditText) p.findViewById(R.id.tagName)).setText(" Work ");
        LinearLayout colours = p.findViewById(R.id.tagColorTable);
        ((LinearLayout) colours.getChildAt(0)).getChildAt(0).performClick();
        // Tapping the first swatch writes a lower-case #rrggbb value into the colour field.
        String colour = text(p, R.id.tagColor);
        assertTrue(colour, colour.matches("#[0-9a-f]{6}"));
        click(p, R.id.editTagPopupSaveButton);
        // Saving closes the popup.
        assertFalse(p.isShown());
        // The tag is found by "Work", so the spaces typed around the name were trimmed.
        ItemRecord work = null;
        for (ItemRecord t : db.getAllActivityTags())
            if (t.getName().equals("Work"))
                work = t;
        // The stored colour is the one the swatch wrote.
        assertEquals(colour, work.getColor());

        tapChild(tagRow(editor, work.getId()), 0); // pick it
        assertEquals("#Work", text(root(editor), R.id.headerTag));
        tapChild(tagRow(editor, work.getId()), 4); // edit it
        p = popup();
        assertEquals("Work", text(p, R.id.tagName));
        ((EditText) p.findViewById(R.id.tagName)).setText("Job");
        click(p, R.id.editTagPopupSaveButton);
        assertEquals("Job", db.getActivityTag(work.getId()).getName());
        // Index 2 of the row is its name text, updated in place.
        assertEquals("Job", ((TextView) tagRow(editor, work.getId()).getChildAt(2)).getText().toString());

        click(root(editor), R.id.editTaskSaveButton);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The note has no date, so it is stored as undated.
        Note[] undated = db.getUndatedActivities();
        assertEquals(1, undated.length);
        assertEquals(work.getId(), undated[0].getTag().getId());
    }

    @Test
    public void tagNameAndColourRules() {
        ItemRecord home = newTag("Home", "");
        EditActivityAA editor = newFrom(dayView());
        click(root(editor), R.id.tagTab);
        tapChild(tagRow(editor, 0), 4);
        View p = popup();
        EditText name = p.findViewById(R.id.tagName);
        EditText colour = p.findViewById(R.id.tagColor);
        // Each row holds a name, a colour and the expected error. The cases cover names of one
        // letter after trimming or of 16 letters, a name equal to "Home" in another case, and
        // colours without '#', with five digits or with non-hex digits.
        String[][] bad = {
            {"a", "", str(R.string.error_tag_name_size)},
            {"  b  ", "", str(R.string.error_tag_name_size)},
            {"abcdefghijklmnop", "", str(R.string.error_tag_name_size)},
            {"HOME", "", context.getString(R.string.error_tag_name_duplication, "HOME")},
            {"Work", "red", str(R.string.error_tag_color_format)},
            {"Work", "#12345", str(R.string.error_tag_color_format)},
            {"Work", "#GGGGGG", str(R.string.error_tag_color_format)},
        };
        for (String[] b : bad) {
            name.setText(b[0]);
            colour.setText(b[1]);
            click(p, R.id.editTagPopupSaveButton);
            assertEquals(b[0], b[2], text(p, R.id.err));
            assertTrue(p.findViewById(R.id.err).isShown());
            // Still only "Home": nothing is saved while an error shows.
            assertEquals(1, db.getAllActivityTags().length);
        }
        name.setText("ab");
        colour.setText("");
        click(p, R.id.editTagPopupSaveButton);
        // Two letters and no colour are accepted.
        assertEquals(2, db.getAllActivityTags().length);

        tapChild(tagRow(editor, home.getId()), 4); // its own name may stay; 9-digit colour
        p = popup();
        ((EditText) p.findViewById(R.id.tagColor)).setText("#80112233");
        assertEquals(0x80112233, ((android.graphics.drawable.ColorDrawable)
            p.findViewById(R.id.tagTestColor).getBackground()).getColor()); // the preview follows the text
        click(p, R.id.editTagPopupSaveButton);
        assertEquals("#80112233", db.getActivityTag(home.getId()).getColor());
        // Keeping its own name does not count as a duplicate.
        assertEquals("Home", db.getActivityTag(home.getId()).getName());
    }

    @Test
    public void deletingTagInUseAsksAgainAndOtherNotesLoseIt() {
        ItemRecord home = newTag("Home", "#112233");
        Note mine = TestSupport.saveNote(context, DAY, 600, 660, "mine");
        mine.setTag(home);
        db.saveActivity(mine, 0);
        Note other = TestSupport.saveNote(context, DAY, 700, 760, "other");
        other.setTag(home);
        db.saveActivity(other, 0);
        ItemRecord gym = newTag("Gym", "");
        // A note with null text whose only content is the tag.
        Note tagOnly = TestSupport.saveNote(context, DAY, 800, 860, null);
        tagOnly.setTag(gym);
        db.saveActivity(tagOnly, 0);
        assertEquals(3, db.getActivityCount(null));
        EditActivityAA editor = openRow(mine);
        click(root(editor), R.id.tagTab);
        // Child 5 is the delete control.
        tapChild(tagRow(editor, home.getId()), 5);
        assertEquals(context.getString(R.string.dialog_delete_tag_warning_message, "Home"), dialogTitle());
        click(popup(), R.id.alertDialogButton1);
        // A tag that is in use gets a second question.
        assertEquals(context.getString(R.string.dialog_delete_tag_in_use_warning_message, "Home", "Home"),
            dialogTitle());
        click(popup(), R.id.alertDialogButton1);
        assertNull(db.getActivityTag(home.getId()));
        assertNull(tagRow(editor, home.getId()));
        // The note being edited falls back to the no-tag row.
        assertTrue(radioOn(tagRow(editor, 0)));
        // Other notes remain but lose the tag.
        assertNull(db.getActivity(other.getId()).getTag());
        tapChild(tagRow(editor, gym.getId()), 5); // used by a note with no text: that note goes
        click(popup(), R.id.alertDialogButton1);
        assertEquals(context.getString(R.string.dialog_delete_tag_in_use_without_note_warning_message, "Gym", "Gym"),
            dialogTitle());
        click(popup(), R.id.alertDialogButton1);
        // The note whose only content was the tag is deleted with it.
        assertNull(db.getActivity(tagOnly.getId()));
        assertTrue(radioOn(tagRow(editor, 0)));

        back(editor); // a cleared tag is saved on close
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertNull(db.getActivity(mine.getId()).getTag());
    }

    /** The time tab, built after the first layout by a thread that posts back (LayoutReadyListener2). */
    static void openTimeTab(EditActivityAA editor) throws InterruptedException {
        click(root(editor), R.id.timeTab);
        // Polls up to 300 times at 10 ms, about three seconds. The sleep lets the builder thread
        // run, and idling runs what it posts; the loop stops as soon as noRecurrence exists.
        for (int i = 0; i < 300 && editor.findViewById(R.id.noRecurrence) == null; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** Waits for the editor's background save (its spinner task) to close the screen. */
    static void awaitFinishing(Activity a) throws InterruptedException {
        // Uses the same polling limit and fails if the screen is still not finishing by then.
        for (int i = 0; i < 300 && !a.isFinishing(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(a.isFinishing());
    }

    @Test
    public void seriesMemberSaveAsksScopeAndSavesInBackground() throws InterruptedException {
        // a daily series of three, as the full version stores one (the trial cannot make it)
        Note first = TestSupport.saveNote(context, DAY, 600, 660, "yoga");
        // Saved with argument 1, this rule yields three stored notes, on the 9th, 10th and 11th,
        // as the count and the later lookups show.
        first.setRecurrence(new SemicolonRecord("1;1;;0;2030_03_11"));
        db.saveActivity(first, 1);
        assertEquals(3, db.getActivityCount(null));
        // The middle member, on the 10th, is opened.
        EditActivityAA editor = openRow(db.getActivities("2030_03_10")[0]);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.headerRecurrence).getVisibility());
        input(editor).setText("pilates");
        click(root(editor), R.id.noteType); // and a sketch
        stroke(editor.findViewById(R.id.canvasView), MotionEvent.TOOL_TYPE_STYLUS, 60, 70, 120, 70);
        assertTrue(editor.findViewById(R.id.undoBtn).isEnabled());
        click(root(editor), R.id.editTaskSaveButton);
        assertEquals(str(R.string.dialog_update_recurring_activity_warning_message), dialogTitle());
        click(popup(), R.id.alertDialogButton2); // this and the following
        awaitFinishing(editor);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // After the background save the undo history is empty.
        assertFalse(editor.findViewById(R.id.undoBtn).isEnabled());
        // Button 2 changed this and the later members only: the first keeps "yoga", and the sketch
        // reached the later member as well.
        assertEquals("yoga", db.getActivities(DAY)[0].getNote());
        assertEquals("pilates", db.getActivities("2030_03_10")[0].getNote());
        assertEquals("pilates", db.getActivities("2030_03_11")[0].getNote());
        assertNotNull(db.getActivities("2030_03_11")[0].getAttachment());
        assertEquals(3, db.getActivityCount(null));

        editor = openRow(db.getActivities("2030_03_11")[0]); // made undated, the rest left
        openTimeTab(editor);
        click(root(editor), R.id.noDate);
        click(root(editor), R.id.editTaskSaveButton);
        assertEquals(str(R.string.dialog_make_recurring_activity_undated_warning_message), dialogTitle());
        click(popup(), R.id.alertDialogButton1);
        awaitFinishing(editor);
        assertEquals("pilates", db.getUndatedActivities()[0].getNote());
        // The 11th member leaves its day, and the series keeps two notes.
        assertEquals(0, db.getActivityCount("2030_03_11"));
        assertEquals(2, db.getActivitySeries(first.getId()).length);
    }

    @Test
    public void compareNotesStates() {
        Note empty = new Note();
        // Two empty notes compare as 5. Among text notes an equal copy gives 4 and changed text
        // gives 3, and a changed status alone gives 1.
        assertEquals(5, PenocleUtil.compareNotes(empty, PenocleUtil.copyNote(empty)));
        Note typed = PenocleUtil.copyNote(empty);
        typed.setStatus(2);
        assertEquals(1, PenocleUtil.compareNotes(typed, empty));
        Note text = new Note();
        text.setDateKey(DAY);
        text.setNote("a");
        Note same = PenocleUtil.copyNote(text);
        assertEquals(4, PenocleUtil.compareNotes(text, same));
        same.setNote("b");
        assertEquals(3, PenocleUtil.compareNotes(text, same));
        Note member = PenocleUtil.copyNote(text);
        member.setRecurrence(new SemicolonRecord("1;1;;0;2030_03_11"));
        member.setSeriesId(DAY + "_1");
        Note memberBefore = PenocleUtil.copyNote(member);
        memberBefore.setNote("b");
        assertEquals(2, PenocleUtil.compareNotes(member, memberBefore)); // edited member of a series
        assertEquals(6, PenocleUtil.compareNotes(text, memberBefore)); // the series rule removed
        Note undated = PenocleUtil.copyNote(text);
        undated.setUndated(true);
        assertEquals(7, PenocleUtil.compareNotes(undated, memberBefore)); // made undated from a series
        Note longer = PenocleUtil.copyNote(member);
        longer.setRecurrence(new SemicolonRecord("1;1;;0;2030_03_20"));
        longer.setStartTime(30);
        assertEquals(8, PenocleUtil.compareNotes(longer, member)); // end date and more changed
    }

}
