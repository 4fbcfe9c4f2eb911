/*
 * Exercises the preferences activity as the month opens it. openFromMonth presses MENU on a live
 * month, takes the recorded intent for request 14 and builds the preferences from it; backToMonth
 * finishes the preferences and hands their result code and data to that same month, then idles so
 * its redraw completes. The ROWS table drives every radio-option row through one loop, while the
 * colour, duration, reminder and sound settings go through popups found via the application
 * shadow. Later tests check that stored choices reach the month header, the day sheet, the week
 * layout and the editor's cancel and back actions. Views are found by resource name, so ids can
 * live in the table as strings.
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
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galletro.penocle.Colors;
import com.galletro.penocle.Note;
import com.galletro.penocle.NoteDisplayOptions;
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
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;
import java.util.function.ToIntFunction;

/** The preferences screen (PreferencesAA), opened from the month the way the month opens it. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    /** An option row: label id, selection id, options layout id, radio prefix, index picked, its label string, getter. */
    private static final Object[][] ROWS = {
            {"hourFormat", "hourFormatSelection", "hourFormatOptionsLayout", "hourFormatOption_", 2, "hourFormat_text_12", (ToIntFunction<PenocleDB>) PenocleDB::getHourFormat},
            {"firstDayOfWeek", "firstDayOfWeekSelection", "firstDayOfWeekOptionsLayout", "firstDayOption_", 3, "firstDay_text_sunday", (ToIntFunction<PenocleDB>) PenocleDB::getFirstDayOfWeek},
            {"showWeekOfYearNumber", "showWeekOfYearNumberSelection", "showWeekOfYearNumberOptionsLayout", "showWeekOfYearNumberOption_", 2, "show_week_of_year_number_text_yes_january1", (ToIntFunction<PenocleDB>) PenocleDB::getShowWeekOfYearNumber},
            {"localizeDates", "localizeDatesSelection", "localizeDatesOptionsLayout", "localizeDatesOption_", 0, "localize_dates_text_yes", (ToIntFunction<PenocleDB>) PenocleDB::getLocalizeDates},
            {"defaultWeekView", "defaultWeekViewSelection", "defaultWeekViewOptionsLayout", "defaultWeekViewOption_", 0, "default_week_view_2_columns", (ToIntFunction<PenocleDB>) PenocleDB::getDefaultWeekView},
            {"showTipsOption", "showTipsOptionSelection", "showTipsOptionsLayout", "showTipsOption_", 2, "show_tips_text_show_all", (ToIntFunction<PenocleDB>) PenocleDB::getTipsCommonVisibility},
            {"displayAsManyMonthDetails", "displayAsManyMonthDetailsOptionSelection", "displayAsManyMonthDetailsOptionsLayout", "displayAsManyMonthDetailsOption_", 1, "display_as_many_month_details_no", (ToIntFunction<PenocleDB>) PenocleDB::getDisplayMaxMonthDetails},
            {"displayTaskStatisticsOption", "displayTaskStatisticsOptionSelection", "displayTaskStatisticsOptionsLayout", "displayTaskStatisticsOption_", 1, "display_task_statistics_no", (ToIntFunction<PenocleDB>) PenocleDB::getDisplayTaskStatisticsOnMonth},
            {"defaultNoteOption", "defaultNoteOptionSelection", "defaultNoteOptionsLayout", "defaultNoteOption_", 1, "defaultNote_text_text", (ToIntFunction<PenocleDB>) PenocleDB::getDefaultNoteType},
            {"fingerWritingOption", "fingerWritingOptionSelection", "fingerWritingOptionsLayout", "fingerWritingOption_", 1, "finger_writing_text_disabled", (ToIntFunction<PenocleDB>) PenocleDB::getDefaultFingerWriting},
            {"editActivityCancelAction", "editActivityCancelActionSelection", "editActivityCancelActionOptionsLayout", "editActivityCancelOption_", 1, "editActivityCancel_text_nothing", (ToIntFunction<PenocleDB>) PenocleDB::getEditActivityCancel},
            {"editActivityBackAction", "editActivityBackActionSelection", "editActivityBackActionOptionsLayout", "editActivityBackOption_", 2, "editActivityBack_text_dont_save", (ToIntFunction<PenocleDB>) PenocleDB::getEditActivityBack},
            {"undatedSortByPreference", "undatedSortByPreferenceSelection", "undatedSortByPreferenceOptionsLayout", "undatedSortByOption_", 7, "undated_activities_sort_by_7", (ToIntFunction<PenocleDB>) PenocleDB::getUndatedSorting},
            {"sortSearchResultsByPreference", "sortSearchResultsByPreferenceSelection", "sortSearchResultsByPreferenceOptionsLayout", "search_sort_by_popup_option_", 3, "search_sort_by_popup_option_tag_datetime_newer", (ToIntFunction<PenocleDB>) PenocleDB::getSortSearchResults},
            {"defaultNotificationTypePreference", "defaultNotificationTypePreferenceSelection", "defaultNotificationTypeOptionsLayout", "defaultNotificationTypeOption_", 1, "default_notification_type_text_popup", (ToIntFunction<PenocleDB>) PenocleDB::getDefaultNotificationType},
            {"defaultNotificationSoundLengthPreference", "defaultNotificationSoundLengthPreferenceSelection", "defaultNotificationSoundLengthOptionsLayout", "defaultNotificationSoundLengthOption_", 1, "default_notification_sound_length_text_long", (ToIntFunction<PenocleDB>) PenocleDB::getDefaultNotificationSoundLength},
            {"allowTurnOnPreference", "allowTurnOnPreferenceSelection", "allowTurnOnOptionsLayout", "allowTurnOnOption_", 0, "allow_turn_on_text_yes", (ToIntFunction<PenocleDB>) PenocleDB::getAllowTurnOnScreen},
    };

    private Context context;
    /**
     * Set by openFromMonth; backToMonth delivers to it, so it needs openFromMonth called first.
     */
    private CalendarMonthAA month;

    @Before
    public void setUp() {
        TestSupport.reset();
        context = RuntimeEnvironment.getApplication();
    }

    /** The month's MENU key starts the preferences for result 14; the screen is built from that intent. */
    private PreferencesAA openFromMonth() {
        month = Robolectric.buildActivity(CalendarMonthAA.class).setup().get();
        // onKeyUp is called directly; a MENU key up is enough to start the preferences.
        month.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        ShadowActivity.IntentForResult started = shadowOf(month).getNextStartedActivityForResult();
        assertEquals(14, started.requestCode);
        assertEquals(PreferencesAA.class.getName(), started.intent.getComponent().getClassName());
        // The preferences are built from the very intent the month sent.
        return Robolectric.buildActivity(PreferencesAA.class, TestSupport.delivered(started.intent)).setup().get();
    }

    /** Back on the preferences; the month then receives its result as the system would deliver it. */
    private Intent backToMonth(PreferencesAA prefs) {
        // Finishing first fixes the result the shadow reports; with nothing changed the result
        // intent is null and the code RESULT_CANCELED.
        prefs.finish();
        Intent data = shadowOf(prefs).getResultIntent();
        // Robolectric matches this intent to the month's pending start to choose the request code.
        shadowOf(month).receiveResult(new Intent(context, PreferencesAA.class), shadowOf(prefs).getResultCode(), data);
        shadowOf(Looper.getMainLooper()).idle();
        return data;
    }

    private static View view(Activity a, String idName) {
        // An unknown name gives id 0, findViewById then returns null and the assertion fails
        // naming it.
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        View v = a.findViewById(id);
        assertNotNull(idName, v);
        return v;
    }

    private String string(String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    private static void tapRow(Activity a, String labelId) {
        ((View) view(a, labelId).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachOptionRowOpensAloneStoresThePickAndShowsIt() {
        PreferencesAA prefs = openFromMonth();
        PenocleDB db = PenocleDB.getInstance(context);
        for (Object[] row : ROWS) {
            String label = (String) row[0];
            tapRow(prefs, label);
            for (Object[] other : ROWS) {
                // Only the tapped row's options are visible; every other row's options are gone.
                assertEquals(label + " open, " + other[2], other == row ? View.VISIBLE : View.GONE,
                        view(prefs, (String) other[2]).getVisibility());
            }
            // The current-value text hides while its options are open.
            assertEquals(label, View.GONE, view(prefs, (String) row[1]).getVisibility());
            // a person taps the option's text, next to its radio
            View radio = view(prefs, row[3] + "" + row[4]);
            ((LinearLayout) radio.getParent()).getChildAt(1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The stored value equals the index picked, e.g. 2 for hourFormat.
            assertEquals(label, (int) (Integer) row[4], ((ToIntFunction<PenocleDB>) row[6]).applyAsInt(db));
            assertEquals(label, string((String) row[5]), ((TextView) view(prefs, (String) row[1])).getText().toString());
            assertEquals(label, View.GONE, view(prefs, (String) row[2]).getVisibility());
            // A pick closes the options and shows the value again.
            assertEquals(label, View.VISIBLE, view(prefs, (String) row[1]).getVisibility());
        }
        // a second tap on an open row closes it
        tapRow(prefs, "hourFormat");
        // Tapped twice, the hour-format options close again.
        tapRow(prefs, "hourFormat");
        assertEquals(View.GONE, view(prefs, "hourFormatOptionsLayout").getVisibility());
        assertEquals(View.VISIBLE, view(prefs, "hourFormatSelection").getVisibility());
        // opened again, the screen shows every stored value
        assertNotNull(backToMonth(prefs));
        // A fresh screen from a plain intent must show each value read back from storage.
        PreferencesAA again = Robolectric.buildActivity(PreferencesAA.class,
                new Intent(context, PreferencesAA.class)).setup().get();
        for (Object[] row : ROWS) {
            assertEquals((String) row[0], string((String) row[5]),
                    ((TextView) view(again, (String) row[1])).getText().toString());
        }
    }

    private View popupView() {
        // Fails unless the latest popup exists and is still showing, so a closed picker is caught.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    private static View find(View root, String idName) {
        // Resolves the name against the view's own package and fails naming it when absent.
        View v = root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName()));
        assertNotNull(idName, v);
        return v;
    }

    private static void click(View v) {
        v.performClick();
        // Idles so posted work from the click settles before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int background(View v) {
        // Fails with a cast error for any background that is not a plain colour.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    /** Default note colour: a cell then cancel keeps it; a cell then save stores it; restore stores the default. */
    @Test
    public void noteColourPickerCellCancelSaveAndRestore() {
        PreferencesAA prefs = openFromMonth();
        PenocleDB db = PenocleDB.getInstance(context);
        int before = db.getDefaultNoteColor();
        tapRow(prefs, "defaultNoteColorOption");
        // Takes the first colour cell of the popup and remembers its colour.
        View cell = popupView().findViewWithTag("tagColorCell");
        int cellColour = background(cell);
        click(cell);
        // while the picker is open no option row opens
        tapRow(prefs, "hourFormat");
        assertEquals(View.GONE, view(prefs, "hourFormatOptionsLayout").getVisibility());
        click(find(popupView(), "cancelButton"));
        // Cancel leaves the stored colour as it was.
        assertEquals(before, db.getDefaultNoteColor());

        tapRow(prefs, "defaultNoteColorOption");
        click(popupView().findViewWithTag("tagColorCell"));
        View picker = popupView();
        click(find(picker, "saveButton"));
        // Save stores the cell's colour and the row's swatch shows it.
        assertEquals(cellColour, db.getDefaultNoteColor());
        assertEquals(cellColour, background(view(prefs, "defaultNoteColorOptionSelection")));

        tapRow(prefs, "defaultNoteColorOption");
        click(find(popupView(), "restoreButton"));
        // Restore stores Colors.secondaryColor, the default.
        assertEquals(Colors.secondaryColor, db.getDefaultNoteColor());
        assertEquals(Colors.secondaryColor, background(view(prefs, "defaultNoteColorOptionSelection")));
    }

    /**
     * Changing only the note-sheet colour returns RESULT_OK, so the month redraws its
     * notes in the new colour. Bad hex text shows the error and stores nothing; back with no change
     * returns no result.
     */
    @Test
    public void noteSheetColourAloneReachesTheMonth() {
        String today = PenocleUtil.toDateKey(Calendar.getInstance());
        TestSupport.saveNote(context, today, 600, 660, "sheet");
        PreferencesAA prefs = openFromMonth();
        // Nothing changed: no data and RESULT_CANCELED.
        assertNull(backToMonth(prefs));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(prefs).getResultCode());

        prefs = openFromMonth();
        int newColour = Color.parseColor("#123456");
        // The month shows no view with the new colour yet.
        assertNull(findBackground(month.getWindow().getDecorView(), newColour));
        tapRow(prefs, "noteSheetColorOption");
        View picker = popupView();
        ((EditText) find(picker, "tagColor")).setText("#12345");
        click(find(picker, "saveButton"));
        assertEquals(View.VISIBLE, find(picker, "err").getVisibility());
        assertTrue(popupView() == picker);
        assertEquals(Colors.secondaryColor, PenocleDB.getInstance(context).getDefaultColorOfNotes());
        ((EditText) find(picker, "tagColor")).setText("#123456");
        // A valid value recolours the preview before saving.
        assertEquals(newColour, background(find(picker, "tagTestColor")));   // the preview follows the text
        click(find(picker, "saveButton"));
        assertEquals(newColour, PenocleDB.getInstance(context).getDefaultColorOfNotes());
        assertEquals(newColour, background(view(prefs, "noteSheetColorOptionSelection")));

        assertNotNull(backToMonth(prefs));
        assertEquals(Activity.RESULT_OK, shadowOf(prefs).getResultCode());
        // After the OK result the month redrew and some view now has the new colour.
        assertNotNull(findBackground(month.getWindow().getDecorView(), newColour));
    }

    /**
     * Depth-first search returning the first view whose plain-colour background matches, or null.
     */
    private static View findBackground(View v, int colour) {
        if (v.getBackground() instanceof ColorDrawable && background(v) == colour) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findBackground(((ViewGroup) v).getChildAt(i), colour);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Default note duration: hour and minute dials, OK stores minutes and shows them; cancel keeps them. */
    @Test
    public void durationPickerStoresHoursAndMinutes() {
        PreferencesAA prefs = openFromMonth();
        PenocleDB db = PenocleDB.getInstance(context);
        tapRow(prefs, "defaultActivityDurationView");
        View picker = popupView();
        click(find(picker, "durationHourDial_1"));
        click(find(picker, "durationMinuteDial_6"));
        // Cancel keeps the default of 60 minutes even after both dials were touched.
        click(find(picker, "laterCancelButton"));
        assertEquals(60, db.getDefaultActivityDuration());

        tapRow(prefs, "defaultActivityDurationView");
        picker = popupView();
        click(find(picker, "durationHourDial_1"));
        click(find(picker, "durationMinuteDial_6"));
        click(find(picker, "laterOkButton"));
        // OK after hour dial 1 and minute dial 6 stores 150 minutes.
        assertEquals(150, db.getDefaultActivityDuration());
        assertEquals(PenocleUtil.formatMinutes(150, context),
                ((TextView) view(prefs, "defaultActivityDurationSelectionView")).getText().toString());
        // Checks the closed picker no longer blocks the option rows.
        assertRowsOpenAgain(prefs);
    }

    /** Default reminder time: count and unit buttons, OK stores the reminder code and shows it. */
    @Test
    public void reminderTimePickerStoresCountAndUnit() {
        PreferencesAA prefs = openFromMonth();
        PenocleDB db = PenocleDB.getInstance(context);
        // The stored default before any change.
        assertEquals(6, db.getDefaultNotificationTimeBefore());
        tapRow(prefs, "defaultNotificationTimePreference");
        View picker = popupView();
        assertEquals("5", ((TextView) find(picker, "notificationTimeDigit")).getText().toString());
        click(find(picker, "notificationTimeDigitPicker_plus"));
        click(find(picker, "notificationTimePeriodPicker_plus"));
        click(find(picker, "laterOkButton"));
        // One press on each plus button and OK stores the code toReminderValue(6, 1) gives, and
        // the row shows its description.
        assertEquals(ReminderUtil.toReminderValue(6, 1), db.getDefaultNotificationTimeBefore());
        assertEquals(ReminderUtil.describeOffset(361, true, context),
                ((TextView) view(prefs, "defaultNotificationTimePreferenceSelection")).getText().toString());
        assertRowsOpenAgain(prefs);
    }

    /** Default short and long sounds: the chooser's rows store the sound with its title and show the title. */
    @Test
    public void soundChoosersStoreShortAndLongSound() {
        PreferencesAA prefs = openFromMonth();
        PenocleDB db = PenocleDB.getInstance(context);
        tapRow(prefs, "defaultShortSoundPreference");
        click(radioOfRow(popupView(), 0));
        String shortTitle = context.getString(R.string.default_notification_sound_system_default_notification);
        // The stored sound holds fields; its first is the sound's key.
        assertEquals("defaultnotification", NoteDisplayOptions.firstField(db.getDefaultShortSound()));
        assertEquals(shortTitle, ((TextView) view(prefs, "defaultShortSoundPreferenceSelection")).getText().toString());
        assertRowsOpenAgain(prefs);

        tapRow(prefs, "defaultLongSoundPreference");
        click(radioOfRow(popupView(), 1));
        String longTitle = context.getString(R.string.default_notification_sound_system_default_ringtone);
        // The long sound is stored as the key and title joined.
        assertEquals(NoteDisplayOptions.joinFields("defaultringtone", longTitle), db.getDefaultLongSound());
        assertEquals(longTitle, ((TextView) view(prefs, "defaultLongSoundPreferenceSelection")).getText().toString());
    }

    /** Once a popup is closed, an option row opens again. */
    private static void assertRowsOpenAgain(Activity prefs) {
        tapRow(prefs, "hourFormat");
        assertEquals(View.VISIBLE, view(prefs, "hourFormatOptionsLayout").getVisibility());
        // The second tap closes the row again, leaving the screen as it was.
        tapRow(prefs, "hourFormat");
    }

    private static View radioOfRow(View chooser, int row) {
        LinearLayout rows = (LinearLayout) find(chooser, "soundsContainer");
        // Each row's first child holds the radio as its first child.
        return ((ViewGroup) ((ViewGroup) rows.getChildAt(row)).getChildAt(0)).getChildAt(0);
    }

    private static void pick(Activity prefs, String labelId, String radioId) {
        tapRow(prefs, labelId);
        click(view(prefs, radioId));
    }

    /** Back from the preferences, the month redraws with the first day of week and the week-of-year labels. */
    @Test
    public void monthRedrawsWithFirstDayAndWeekNumbersAfterBack() {
        PreferencesAA prefs = openFromMonth();
        String weekText = context.getString(R.string.calendar_week_button_text) + "  ";
        assertEquals("SUN", month.calendarGrid.headerCells[0].getText().toString());
        assertEquals(weekText + "1", month.calendarGrid.weekLabels[0].getText().toString());
        // Option 2 makes Saturday the first day of the week.
        pick(prefs, "firstDayOfWeek", "firstDayOption_2");
        // Option 1 turns on week-of-year numbers.
        pick(prefs, "showWeekOfYearNumber", "showWeekOfYearNumberOption_1");
        assertNotNull(backToMonth(prefs));

        assertEquals("SAT", month.calendarGrid.headerCells[0].getText().toString());
        assertEquals("SUN", month.calendarGrid.headerCells[1].getText().toString());
        Calendar first = Calendar.getInstance();
        // The expected number uses Saturday as the first day and at least 4 days in the first
        // week, taken for the month's 1st.
        first.set(Calendar.DATE, 1);
        first.setFirstDayOfWeek(Calendar.SATURDAY);
        first.setMinimalDaysInFirstWeek(4);
        assertEquals(weekText + first.get(Calendar.WEEK_OF_YEAR), month.calendarGrid.weekLabels[0].getText().toString());
    }

    /** The day sheet labels its hours by the hour format; a tapped hour opens a new note lasting the default duration. */
    @Test
    public void daySheetFollowsHourFormatAndNewNoteTakesDefaultDuration() {
        PenocleDB db = PenocleDB.getInstance(context);
        // Format 2 labels hour 13 "01"; format 1 labels it "13".
        db.setHourFormat(2);
        assertEquals("01", ((TextView) view(openDay(), "timeMark__13")).getText().toString());
        db.setHourFormat(1);
        db.setDefaultActivityDuration(150);
        DailyNotEditableAA day = openDay();
        assertEquals("13", ((TextView) view(day, "timeMark__13")).getText().toString());

        View hour = view(day, "hourCell__9");
        long t = SystemClock.uptimeMillis();
        // A tap on the 9 o'clock cell starts the editor for a new note.
        hour.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        hour.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Intent add = shadowOf(day).getNextStartedActivityForResult().intent;
        assertEquals(EditActivityAA.class.getName(), add.getComponent().getClassName());
        EditActivityAA editor = Robolectric.buildActivity(EditActivityAA.class, TestSupport.delivered(add)).setup().get();
        ((EditText) view(editor, "textNoteInput")).setText("timed");
        click(view(editor, "editTaskSaveButton"));
        Note saved = db.getActivities(PenocleUtil.toDateKey(Calendar.getInstance()))[0];
        // The note starts at 9 * 60 = 540 and lasts the stored 150 minutes, ending at 690.
        assertEquals(540, saved.getStartTime());
        assertEquals(540 + 150, saved.getFinishTime());
    }

    private DailyNotEditableAA openDay() {
        CalendarMonthAA m = Robolectric.buildActivity(CalendarMonthAA.class).setup().get();
        // Today's cell is found by its shown number and opened by clicking its parent.
        String today = String.valueOf(Calendar.getInstance().get(Calendar.DATE));
        for (TextView cell : m.calendarGrid.dayCells) {
            if (today.equals(cell.getText().toString())) {
                ((View) cell.getParent()).performClick();
                break;
            }
        }
        Intent sent = shadowOf(m).getNextStartedActivityForResult().intent;
        DailyNotEditableAA day = Robolectric.buildActivity(DailyNotEditableAA.class, TestSupport.delivered(sent)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return day;
    }

    /** The week screen opens in the view picked as default (two columns here). */
    @Test
    public void weekOpensInTheDefaultView() {
        PreferencesAA prefs = openFromMonth();
        // Option 0 makes the week open in two columns.
        pick(prefs, "defaultWeekView", "defaultWeekViewOption_0");
        backToMonth(prefs);
        click(view(month, "calendarWeekButton1"));
        Intent sent = shadowOf(month).getNextStartedActivityForResult().intent;
        CalendarWeekAA week = Robolectric.buildActivity(CalendarWeekAA.class, TestSupport.delivered(sent)).setup().get();
        // in two columns the second day shares the first day's line
        View line = (View) week.views.weekRows[0].getParent().getParent();
        assertTrue(line == week.views.weekRows[1].getParent().getParent());
        assertFalse(line == week.views.weekRows[2].getParent().getParent());
    }

    /** The editor's cancel button discards at once with "do nothing"; its back key saves with "save". */
    @Test
    public void editorCancelAndBackFollowTheirActions() {
        PenocleDB db = PenocleDB.getInstance(context);
        PreferencesAA prefs = openFromMonth();
        // Cancel option 1 does nothing to the note; back option 1 saves.
        pick(prefs, "editActivityCancelAction", "editActivityCancelOption_1");
        pick(prefs, "editActivityBackAction", "editActivityBackOption_1");
        backToMonth(prefs);
        Note note = TestSupport.saveNote(context, PenocleUtil.toDateKey(Calendar.getInstance()), 600, 660, "old");
        // The editor opens an existing note by its id and date key.
        Intent edit = new Intent(context, EditActivityAA.class).putExtra("taskId", note.getId()).putExtra("date", note.getDateKey());

        EditActivityAA editor = Robolectric.buildActivity(EditActivityAA.class, edit).setup().get();
        ((EditText) view(editor, "textNoteInput")).setText("dropped");
        click(view(editor, "editTaskCancelButton"));
        assertTrue(editor.isFinishing());
        // Cancel finished the editor and the stored text is still "old".
        assertEquals("old", db.getActivity(note.getId()).getNote());

        editor = Robolectric.buildActivity(EditActivityAA.class, edit).setup().get();
        ((EditText) view(editor, "textNoteInput")).setText("kept");
        // Back on the editor, which the day sheet started (so not the task root), ends in finish()
        editor.finish();
        assertTrue(editor.isFinishing());
        // Finishing with the save action stored "kept".
        assertEquals("kept", db.getActivity(note.getId()).getNote());
    }
}
