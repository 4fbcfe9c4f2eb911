/*
 * Shows a preferences screen in which each row displays one setting kept in the PenocleDB instance
 * and lets the user change it. onCreate inflates the layout and calls loadSettings. loadSettings
 * finds each row's views, puts a click listener on each row's parent layout, collapses the option
 * lists and then passes every stored value to its setter with silent true, so only labels change.
 * Called with silent false, the same setters write the value to the store and close that row's
 * options. Values read at load form a snapshot that finish compares with the store to decide
 * whether to return RESULT_OK.
 */
package com.galletro.penocle.androidactivities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.galletro.penocle.NoteDisplayOptions;
import com.galletro.penocle.PenocleDB;
import com.galletro.penocle.PenocleUtil;
import com.galletro.penocle.ReminderUtil;
import com.galletro.penocle.SoundUtil;
import com.galletro.penocletrial.R;

/**
 * Displays the preferences activity with selections for user preferences of
 * PEnOCle.
 */

public class PreferencesAA extends Activity {

    /**
     * Values read from the store in loadSettings. The setters write to the store and never to
     * these fields, so they keep what the store held when the screen opened and can serve as a
     * snapshot for hasChanged.
     */
    private int defaultNoteOptionValue;
    private int noteColorValue;
    private int noteSheetColorValue;
    private int fingerWritingValue;
    private int editActivityCancelValue;
    private int editActivityBackValue;
    private int undatedSortValue;
    private int sortSearchValue;
    private int notificationTypeValue;
    private int soundLengthValue;
    private int allowTurnOnValue;
    /**
     * Raw stored sound strings. loadSettings passes only NoteDisplayOptions.firstField of each to
     * the sound setters, which save the sound joined with its looked-up title.
     */
    private String defaultShortSoundValue;
    private String defaultLongSoundValue;
    /**
     * Obtained with PenocleDB.getInstance at the start of loadSettings and null until then. A
     * setter called with silent false before loadSettings would dereference null; silent calls
     * only touch views.
     */
    PenocleDB preferenceStore;
    /**
     * Each list-style setting has three views: a title view whose parent layout receives the click
     * listener, a selection view that shows the current choice, and an options layout that is
     * hidden whenever the selection view is shown.
     */
    TextView hourFormatView;
    TextView hourFormatSelectionView;
    LinearLayout hourFormatOptionsLayout;
    TextView firstDayOfWeekView;
    TextView firstDayOfWeekSelectionView;
    LinearLayout firstDayOfWeekOptionsLayout;
    TextView showWeekOfYearNumberView;
    TextView showWeekOfYearNumberSelectionView;
    LinearLayout showWeekOfYearNumberOptionsLayout;
    TextView localizeDatesView;
    TextView localizeDatesSelectionView;
    LinearLayout localizeDatesOptionsLayout;
    LinearLayout editActivityCancelActionOptionsLayout;
    TextView editActivityBackActionView;
    TextView editActivityBackActionSelectionView;
    LinearLayout editActivityBackActionOptionsLayout;
    TextView undatedSortByView;
    TextView undatedSortBySelectionView;
    LinearLayout undatedSortByOptionsLayout;
    TextView sortSearchResultsByView;
    TextView sortSearchResultsBySelectionView;
    LinearLayout sortSearchResultsByOptionsLayout;
    /**
     * The notification-time row has no options layout. Its label is filled by
     * updateNotificationTime from the store rather than by a setter with a switch.
     */
    private TextView defaultNotificationTimeView;
    private TextView defaultNotificationTimeSelectionView;
    TextView defaultNotificationTypeView;
    TextView defaultNotificationTypeSelectionView;
    LinearLayout defaultNotificationTypeOptionsLayout;
    TextView defaultNotificationSoundLengthView;
    TextView defaultNotificationSoundLengthSelectionView;
    LinearLayout defaultNotificationSoundLengthOptionsLayout;
    TextView allowTurnOnView;
    TextView allowTurnOnSelectionView;
    LinearLayout allowTurnOnOptionsLayout;
    /**
     * Sound rows have only a title and a selection label. The label shows the title that SoundUtil
     * returns for the chosen sound.
     */
    private TextView defaultShortSoundView;
    private TextView defaultShortSoundSelectionView;
    private TextView defaultLongSoundView;
    private TextView defaultLongSoundSelectionView;
    TextView defaultWeekViewView;
    TextView defaultWeekViewSelectionView;
    LinearLayout defaultWeekViewOptionsLayout;
    TextView showTipsView;
    TextView showTipsSelectionView;
    LinearLayout showTipsOptionsLayout;
    TextView displayAsManyMonthDetailsView;
    TextView displayAsManyMonthDetailsSelectionView;
    LinearLayout displayAsManyMonthDetailsOptionsLayout;
    TextView displayTaskStatisticsView;
    TextView displayTaskStatisticsSelectionView;
    LinearLayout displayTaskStatisticsOptionsLayout;
    TextView defaultNoteOptionView;
    TextView defaultNoteOptionSelectionView;
    LinearLayout defaultNoteOptionsLayout;
    /**
     * Colour and duration rows have no options layout. The colour labels show the chosen colour as
     * their background, and the duration label shows formatted minutes.
     */
    private TextView defaultNoteColorView;
    private TextView defaultNoteColorSelectionView;
    private TextView defaultActivityDurationView;
    private TextView defaultActivityDurationSelectionView;
    private TextView noteSheetColorView;
    private TextView noteSheetColorSelectionView;
    TextView fingerWritingView;
    TextView fingerWritingSelectionView;
    LinearLayout fingerWritingOptionsLayout;
    TextView editActivityCancelActionView;
    TextView editActivityCancelActionSelectionView;

    /**
     * hasChanged compares these four with the store. Of the four fields below, only
     * displayAsManyMonthDetailsValue and displayTaskStatisticsValue are compared, so saving a new
     * default week view or tips choice alone does not make finish return RESULT_OK.
     */
    private int hourFormatValue;
    private int firstDayOfWeekValue;
    private int showWeekOfYearNumberValue;
    private int localizeDatesValue;

    private int defaultWeekViewValue;
    private int showTipsValue;
    private int displayAsManyMonthDetailsValue;
    private int displayTaskStatisticsValue;
    boolean dirty = false;
    /**
     * Most of these equal the number of cases the matching setter's switch accepts. For example,
     * hourFormatDefault 3 covers cases 0 to 2, firstDayDefault 4 covers 0 to 3 and
     * undatedSortDefault 8 covers 0 to 7. The two colour entries have no switch to match.
     */
    int hourFormatDefault = 3, firstDayDefault = 4, weekOfYearDefault = 3, localizeDefault = 2,
            defaultWeekViewDefault = 3, showTipsDefault = 3, manyMonthDetailsDefault = 2,
            taskStatisticsDefault = 2, noteOptionDefault = 2, noteColorDefault = 2,
            noteSheetColorDefault = 2, fingerWritingDefault = 3, undatedSortDefault = 8,
            sortSearchDefault = 4, notificationTypeDefault = 2, soundLengthDefault = 2,
            allowTurnOnDefault = 3; //results in 0, 1, 2,...
    
    /**
     * Built during field initialisation, before onCreate, and each given this activity; they are
     * only attached to rows in loadSettings. This one instance is shared by all 17 list-style
     * rows, the same rows whose options layouts hideOptionLayouts collapses.
     */
    private View.OnClickListener generalOptionClickListener = 
        new PreferencesOptionClickListener(this);
    /**
     * Rows without an options layout each get their own listener instead of the shared one:
     * activity duration, notification time, short sound, long sound, note colour and note-sheet
     * colour.
     */
    private View.OnClickListener activityDurationClickListener = 
        new EditDefaultDurationClickListener(this);
    private View.OnClickListener notificationTimeClickListener = 
        new EditDefaultTimeClickListener(this);
    private View.OnClickListener soundClickListener = 
        new NotificationSoundClickListener(this);
    /**
     * Attached to the long-sound row. The short-sound row uses soundClickListener, a different
     * listener class.
     */
    private View.OnClickListener longSoundClickListener = 
        new SoundOptionClickListener(this);
    private View.OnClickListener noteColorClickListener = new DefaultNoteColorClickListener(this);
    private View.OnClickListener noteSheetColorClickListener =
        new NoteSheetColorClickListener(this);

    /**
     * Must run after setContentView, because findViewById would otherwise return null and the
     * later getParent calls would throw. The order is: find views, attach listeners, collapse
     * every option list, then read each stored value into its snapshot field and show it through
     * its setter in silent mode. Listeners go on each title view's parent cast to LinearLayout, so
     * the layout has to nest every title directly in a LinearLayout or the cast throws
     * ClassCastException.
     */
    private void loadSettings() {
        //get the preference store and find all views
        preferenceStore = PenocleDB.getInstance(this);
        // Every id here belongs to the preferences layout. An id missing from it gives null and a
        // NullPointerException at the first getParent or setVisibility call on that view.
        hourFormatView = (TextView) findViewById(R.id.hourFormat);
        hourFormatSelectionView = (TextView) findViewById(R.id.hourFormatSelection);
        hourFormatOptionsLayout = (LinearLayout) findViewById(R.id.hourFormatOptionsLayout);
        firstDayOfWeekView = (TextView) findViewById(R.id.firstDayOfWeek);
        firstDayOfWeekSelectionView = (TextView) findViewById(R.id.firstDayOfWeekSelection);
        firstDayOfWeekOptionsLayout = (LinearLayout)
            findViewById(R.id.firstDayOfWeekOptionsLayout);
        showWeekOfYearNumberView = (TextView) findViewById(R.id.showWeekOfYearNumber);
        showWeekOfYearNumberSelectionView = (TextView) 
            findViewById(R.id.showWeekOfYearNumberSelection);
        showWeekOfYearNumberOptionsLayout = (LinearLayout)
            findViewById(R.id.showWeekOfYearNumberOptionsLayout);
        localizeDatesView = (TextView) findViewById(R.id.localizeDates);
        localizeDatesSelectionView = (TextView) 
            findViewById(R.id.localizeDatesSelection);
        localizeDatesOptionsLayout = (LinearLayout) 
            findViewById(R.id.localizeDatesOptionsLayout);
        defaultWeekViewView = (TextView) findViewById(R.id.defaultWeekView);
        defaultWeekViewSelectionView = (TextView) 
            findViewById(R.id.defaultWeekViewSelection);
        defaultWeekViewOptionsLayout = (LinearLayout) 
            findViewById(R.id.defaultWeekViewOptionsLayout);
        showTipsView = (TextView) findViewById(R.id.showTipsOption);
        showTipsSelectionView = (TextView) findViewById(R.id.showTipsOptionSelection);
        showTipsOptionsLayout = (LinearLayout) findViewById(R.id.showTipsOptionsLayout);
        displayAsManyMonthDetailsView = (TextView) 
            findViewById(R.id.displayAsManyMonthDetails);
        displayAsManyMonthDetailsSelectionView = (TextView) 
            findViewById(R.id.displayAsManyMonthDetailsOptionSelection);
        displayAsManyMonthDetailsOptionsLayout = (LinearLayout) 
            findViewById(R.id.displayAsManyMonthDetailsOptionsLayout);
        displayTaskStatisticsView = (TextView) 
            findViewById(R.id.displayTaskStatisticsOption);
        displayTaskStatisticsSelectionView = (TextView) 
            findViewById(R.id.displayTaskStatisticsOptionSelection);
        displayTaskStatisticsOptionsLayout = (LinearLayout) 
            findViewById(R.id.displayTaskStatisticsOptionsLayout);
        defaultNoteOptionView = (TextView) findViewById(R.id.defaultNoteOption);
        defaultNoteOptionSelectionView = (TextView) 
            findViewById(R.id.defaultNoteOptionSelection);
        defaultNoteOptionsLayout = (LinearLayout) 
            findViewById(R.id.defaultNoteOptionsLayout);
        defaultNoteColorView = (TextView) 
            findViewById(R.id.defaultNoteColorOption);
        defaultNoteColorSelectionView = (TextView) 
            findViewById(R.id.defaultNoteColorOptionSelection);
        defaultActivityDurationView = (TextView) 
            findViewById(R.id.defaultActivityDurationView);
        defaultActivityDurationSelectionView = (TextView) 
            findViewById(R.id.defaultActivityDurationSelectionView);
        noteSheetColorView = (TextView) 
            findViewById(R.id.noteSheetColorOption);
        noteSheetColorSelectionView = (TextView) 
            findViewById(R.id.noteSheetColorOptionSelection);
        fingerWritingView = (TextView) findViewById(R.id.fingerWritingOption);
        fingerWritingSelectionView = (TextView) 
            findViewById(R.id.fingerWritingOptionSelection);
        fingerWritingOptionsLayout = (LinearLayout) 
            findViewById(R.id.fingerWritingOptionsLayout);
        editActivityCancelActionView = (TextView) 
            findViewById(R.id.editActivityCancelAction);
        editActivityCancelActionSelectionView = (TextView) 
            findViewById(R.id.editActivityCancelActionSelection);
        editActivityCancelActionOptionsLayout = (LinearLayout) 
            findViewById(R.id.editActivityCancelActionOptionsLayout);
        editActivityBackActionView = (TextView) 
            findViewById(R.id.editActivityBackAction);
        editActivityBackActionSelectionView = (TextView) 
            findViewById(R.id.editActivityBackActionSelection);
        editActivityBackActionOptionsLayout = (LinearLayout) 
            findViewById(R.id.editActivityBackActionOptionsLayout);
        undatedSortByView = (TextView) 
            findViewById(R.id.undatedSortByPreference);
        undatedSortBySelectionView = (TextView) 
            findViewById(R.id.undatedSortByPreferenceSelection);
        undatedSortByOptionsLayout = (LinearLayout) 
            findViewById(R.id.undatedSortByPreferenceOptionsLayout);
        sortSearchResultsByView = (TextView) 
            findViewById(R.id.sortSearchResultsByPreference);
        sortSearchResultsBySelectionView = (TextView) 
            findViewById(R.id.sortSearchResultsByPreferenceSelection);
        sortSearchResultsByOptionsLayout = (LinearLayout) 
            findViewById(R.id.sortSearchResultsByPreferenceOptionsLayout);
        defaultNotificationTimeView = (TextView) 
            findViewById(R.id.defaultNotificationTimePreference);
        defaultNotificationTimeSelectionView = (TextView) 
            findViewById(R.id.defaultNotificationTimePreferenceSelection);
        defaultNotificationTypeView = (TextView) 
            findViewById(R.id.defaultNotificationTypePreference);
        defaultNotificationTypeSelectionView = (TextView) 
            findViewById(R.id.defaultNotificationTypePreferenceSelection);
        defaultNotificationTypeOptionsLayout = (LinearLayout) 
            findViewById(R.id.defaultNotificationTypeOptionsLayout);
        defaultNotificationSoundLengthView = (TextView) 
            findViewById(R.id.defaultNotificationSoundLengthPreference);
        defaultNotificationSoundLengthSelectionView = (TextView) 
            findViewById(R.id.defaultNotificationSoundLengthPreferenceSelection);
        defaultNotificationSoundLengthOptionsLayout = (LinearLayout) 
            findViewById(R.id.defaultNotificationSoundLengthOptionsLayout);
        allowTurnOnView = (TextView) 
            findViewById(R.id.allowTurnOnPreference);
        allowTurnOnSelectionView = (TextView) 
            findViewById(R.id.allowTurnOnPreferenceSelection);
        allowTurnOnOptionsLayout = (LinearLayout) 
            findViewById(R.id.allowTurnOnOptionsLayout);
        defaultShortSoundView = (TextView) 
            findViewById(R.id.defaultShortSoundPreference);
        defaultShortSoundSelectionView = (TextView) 
            findViewById(R.id.defaultShortSoundPreferenceSelection);
        defaultLongSoundView = (TextView) 
            findViewById(R.id.defaultLongSoundPreference);
        defaultLongSoundSelectionView = (TextView) 
            findViewById(R.id.defaultLongSoundPreferenceSelection);

        //set the click listeners
        ((LinearLayout) hourFormatView.getParent()).setOnClickListener(
                generalOptionClickListener);
        ((LinearLayout) firstDayOfWeekView.getParent()).setOnClickListener(
                generalOptionClickListener);
        ((LinearLayout) showWeekOfYearNumberView.getParent()).setOnClickListener(
                generalOptionClickListener);
        ((LinearLayout) localizeDatesView.getParent()).setOnClickListener(
                generalOptionClickListener);
        ((LinearLayout) defaultNoteOptionView.getParent()).setOnClickListener(
                generalOptionClickListener);
        ((LinearLayout) defaultNoteColorView.getParent()).setOnClickListener(
                noteColorClickListener);
        ((LinearLayout) defaultActivityDurationView.getParent()).setOnClickListener(
                activityDurationClickListener);
        ((LinearLayout) noteSheetColorView.getParent()).setOnClickListener(
                noteSheetColorClickListener);
        ((LinearLayout) fingerWritingView.getParent()).setOnClickListener(
                generalOptionClickListener);
        ((LinearLayout) editActivityCancelActionView.getParent()).setOnClickListener(
                generalOptionClickListener);
        ((LinearLayout) editActivityBackActionView.getParent()).setOnClickListener(
                generalOptionClickListener);
        ((LinearLayout) defaultWeekViewView.getParent()).setOnClickListener(
                generalOptionClickListener);
        ((LinearLayout) showTipsView.getParent()).setOnClickListener(
                generalOptionClickListener);
        ((LinearLayout) displayAsManyMonthDetailsView.getParent()).
                setOnClickListener(generalOptionClickListener);
        ((LinearLayout) displayTaskStatisticsView.getParent()).setOnClickListener(
                generalOptionClickListener);
        ((LinearLayout) undatedSortByView.getParent()).setOnClickListener(
                generalOptionClickListener);
        ((LinearLayout) sortSearchResultsByView.getParent()).setOnClickListener(
                generalOptionClickListener);
        ((LinearLayout) defaultNotificationTimeView.getParent()).setOnClickListener
            (notificationTimeClickListener);
        ((LinearLayout) defaultNotificationTypeView.getParent()).setOnClickListener
            (generalOptionClickListener);
        ((LinearLayout) defaultNotificationSoundLengthView.getParent()).
                setOnClickListener(generalOptionClickListener);
        ((LinearLayout) allowTurnOnView.getParent()).setOnClickListener
            (generalOptionClickListener);
        ((LinearLayout) defaultShortSoundView.getParent()).
            setOnClickListener(soundClickListener);
        ((LinearLayout) defaultLongSoundView.getParent()).
                setOnClickListener(longSoundClickListener);
        //hide all option layouts
        hideOptionLayouts();
        
        //now display the correct values
        hourFormatValue = preferenceStore.getHourFormat();
        // Each snapshot field keeps the raw stored value, even one outside the setter's cases,
        // because silent setters neither normalise nor write back. For example, a stored hour
        // format of 7 matches no case, so the label keeps its layout text and hourFormatValue
        // stays 7.
        setHourFormat(hourFormatValue, true);
        //first day of week
        firstDayOfWeekValue = 
                preferenceStore.getFirstDayOfWeek();
        setFirstDayOfWeek(firstDayOfWeekValue, true);
        //show week of year number
        showWeekOfYearNumberValue = 
                preferenceStore.getShowWeekOfYearNumber();
        setShowWeekOfYearNumber(showWeekOfYearNumberValue, true);
        //localize dates
        localizeDatesValue = preferenceStore.getLocalizeDates();
        setLocalizeDates(localizeDatesValue, true);
        //default week view
        defaultWeekViewValue = preferenceStore.getDefaultWeekView();
        // An unknown stored week view leaves the label with its layout text. The fallback 2 inside
        // setDefaultWeekView only takes effect when a choice is saved.
        setDefaultWeekView(defaultWeekViewValue, true);
        //show tips
        showTipsValue = preferenceStore.getTipsCommonVisibility();
        setShowTips(showTipsValue, true);
        //display as many month details
        displayAsManyMonthDetailsValue = preferenceStore.getDisplayMaxMonthDetails();
        setDisplayAsManyMonthDetails(displayAsManyMonthDetailsValue, true);
        //display task statistics
        displayTaskStatisticsValue = preferenceStore.getDisplayTaskStatisticsOnMonth();
        setDisplayTaskStatistics(displayTaskStatisticsValue, true);
        //default note option
        defaultNoteOptionValue = preferenceStore.getDefaultNoteType();
        // Note type, like sort orders and notification settings, is loaded here but not compared
        // in hasChanged.
        setDefaultNoteOption(defaultNoteOptionValue, true);
        //default note color
        noteColorValue = preferenceStore.getDefaultNoteColor();
        // Colour values go straight to setBackgroundColor as colour ints. They have no invalid
        // case, so whatever the store returns is shown.
        setDefaultNoteColor(noteColorValue, true);
        //note sheet color
        noteSheetColorValue = preferenceStore.getDefaultColorOfNotes();
        setNoteSheetColor(noteSheetColorValue, true);
        //finger writing
        fingerWritingValue = preferenceStore.getDefaultFingerWriting();
        setFingerWriting(fingerWritingValue, true);
        //edit activity cancel action
        editActivityCancelValue = preferenceStore.getEditActivityCancel();
        setEditActivityCancelAction(editActivityCancelValue, true);
        //edit activity back action
        editActivityBackValue = preferenceStore.getEditActivityBack();
        setEditActivityBackAction(editActivityBackValue, true);
        //undated sort
        undatedSortValue = preferenceStore.getUndatedSorting();
        setUndatedSortBy(undatedSortValue, true);
        //sort search results
        sortSearchValue = preferenceStore.getSortSearchResults();
        setSortSearchResultsBy(sortSearchValue, true);
        //default activity duration
        updateActivityDuration();
        //default notification time
        updateNotificationTime();
        //default notification type
        notificationTypeValue = preferenceStore.getDefaultNotificationType();
        setDefaultNotificationType(notificationTypeValue, true);
        //default notification sound length
        soundLengthValue = preferenceStore.getDefaultNotificationSoundLength();
        setDefaultNotificationSoundLength(soundLengthValue, true);
        //allow turn on
        allowTurnOnValue = preferenceStore.getAllowTurnOnScreen();
        setAllowTurnOn(allowTurnOnValue, true);
        //short notification sound
        defaultShortSoundValue = preferenceStore.getDefaultShortSound();
        // The stored string holds the sound and its title joined by NoteDisplayOptions.joinFields.
        // firstField recovers the sound part so the setter can look up a current title instead of
        // reusing the stored one.
        setDefaultShortSound(NoteDisplayOptions.firstField(defaultShortSoundValue),
                true);
        //long notification sound
        defaultLongSoundValue = preferenceStore.getDefaultLongSound();
        setDefaultLongSound(NoteDisplayOptions.firstField(defaultLongSoundValue),
                true);
        

    }

    /**
     * All list setters follow this pattern: the switch picks the label for a known option, while
     * an unknown one leaves the label unchanged and sets invalid. Here cases 0, 1 and 2 show the
     * system, 24 and 12 hour strings. Tracing setHourFormat(9, false): no case matches, the label
     * stays, 0 is stored and the list closes.
     */
    final void setHourFormat(int hourFormatOption, boolean silent) {
        boolean invalid = false;
        switch (hourFormatOption) {
            case 0:
                hourFormatSelectionView.setText(getResources().getString(
                        R.string.hourFormat_text_system));
                break;
            case 1:
                hourFormatSelectionView.setText(getResources().getString(
                        R.string.hourFormat_text_24));
                break;
            case 2:
                hourFormatSelectionView.setText(getResources().getString(
                        R.string.hourFormat_text_12));
                break;
            default:
                invalid = true;
        }
        // The reset only matters when storing. With silent true the parameter is discarded, so the
        // store keeps whatever bad value it held.
        if (invalid) {
            hourFormatOption = 0;
        }
        //unless only displaying, store the choice and close the options
        if (!silent) {
            preferenceStore.setHourFormat(hourFormatOption);
            // Only this row's options layout is closed, so any other list left open stays open
            // until hideOptionLayouts runs or its own setter saves.
            hourFormatOptionsLayout.setVisibility(View.GONE);
            hourFormatSelectionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up a title for the given sound with SoundUtil and shows it. When storing, the sound
     * and that title are saved together with joinFields, the form loadSettings later splits with
     * firstField. Unlike the list setters, there is no validation and no options layout to close.
     */
    final void setDefaultShortSound(String defaultShortSound, boolean silent) {
        String soundTitle = SoundUtil.getShortSoundTitle(defaultShortSound, this);
        defaultShortSoundSelectionView.setText(soundTitle);
        if (!silent) {
            preferenceStore.setDefaultShortSound(
                    NoteDisplayOptions.joinFields(defaultShortSound, soundTitle));
        }
    }

    /**
     * Four cases, 0 to 3, show the system, Monday, Saturday and Sunday firstDay strings. Any other
     * value stores 0 when silent is false, so setFirstDayOfWeek(4, false) leaves the label as it
     * was and writes 0.
     */
    final void setFirstDayOfWeek(int firstDayOption, boolean silent) {
        boolean invalid = false;
        switch (firstDayOption) {
            case 0:
                firstDayOfWeekSelectionView.setText(getResources().getString(
                        R.string.firstDay_text_system));
                break;
            case 1:
                firstDayOfWeekSelectionView.setText(getResources().getString(
                        R.string.firstDay_text_monday));
                break;
            case 2:
                firstDayOfWeekSelectionView.setText(getResources().getString(
                        R.string.firstDay_text_saturday));
                break;
            case 3:
                firstDayOfWeekSelectionView.setText(getResources().getString(
                        R.string.firstDay_text_sunday));
                break;
            default:
                invalid = true;
        }
        if (invalid) {
            firstDayOption = 0;
        }
        //unless only displaying, store the choice and close the options
        if (!silent) {
            preferenceStore.setFirstDayOfWeek(firstDayOption);
            firstDayOfWeekOptionsLayout.setVisibility(View.GONE);
            firstDayOfWeekSelectionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Works like setDefaultShortSound, but the title comes from SoundUtil.getLongSoundTitle and
     * the joined value goes to setDefaultLongSound.
     */
    final void setDefaultLongSound(String defaultLongSound, boolean silent) {
        String soundTitle = SoundUtil.getLongSoundTitle(defaultLongSound, this);
        defaultLongSoundSelectionView.setText(soundTitle);
        if (!silent) {
            preferenceStore.setDefaultLongSound(
                    NoteDisplayOptions.joinFields(defaultLongSound, soundTitle));
        }
    }

    /**
     * True when any of eight settings in the store differs from the snapshot taken in
     * loadSettings: hour format, first day of week, week-of-year number, localised dates, task
     * statistics, default note colour, note-sheet colour and month details. Changes to the other
     * settings shown here, including sounds, sort orders, note type and notification options,
     * never make this true.
     */
    private boolean hasChanged() {
        // Each term compares a snapshot with a fresh store read, so a choice changed and then
        // changed back counts as unchanged. For example, loading hour format 0, picking 1 and then
        // picking 0 again leaves the result false.
        return (hourFormatValue != preferenceStore.getHourFormat()
                || firstDayOfWeekValue != preferenceStore.getFirstDayOfWeek()
                || showWeekOfYearNumberValue != 
                    preferenceStore.getShowWeekOfYearNumber()
                || localizeDatesValue != preferenceStore.getLocalizeDates()
                || displayTaskStatisticsValue !=
                    preferenceStore.getDisplayTaskStatisticsOnMonth()
                || noteColorValue !=
                    preferenceStore.getDefaultNoteColor()
                || noteSheetColorValue !=
                    preferenceStore.getDefaultColorOfNotes()
                || displayAsManyMonthDetailsValue !=
                    preferenceStore.getDisplayMaxMonthDetails());
    }

    /**
     * Reads the stored default duration on every call rather than from a snapshot, formats it with
     * PenocleUtil.formatMinutes and shows it. Calling it again after the store value changes
     * refreshes the label. The duration is not part of hasChanged.
     */
    final void updateActivityDuration() {
        String text = PenocleUtil.formatMinutes(
                preferenceStore.getDefaultActivityDuration(), this);
        defaultActivityDurationSelectionView.setText(text);
    }

    /**
     * Cases 0, 1 and 2 show the no, yes_standard and yes_january1 strings. An unknown value is
     * stored as 0, and the setting is one that hasChanged compares.
     */
    final void setShowWeekOfYearNumber(int showWeekOfYearNumberOption, boolean silent) {
        boolean invalid = false;
        switch(showWeekOfYearNumberOption) {
            case 0:
                showWeekOfYearNumberSelectionView.setText(getResources().getString(
                        R.string.show_week_of_year_number_text_no));
                break;
            case 1:
                showWeekOfYearNumberSelectionView.setText(getResources().getString(
                        R.string.show_week_of_year_number_text_yes_standard));
                break;
            case 2:
                showWeekOfYearNumberSelectionView.setText(getResources().getString(
                        R.string.show_week_of_year_number_text_yes_january1));
                break;
            default:
                invalid = true;
        }
        if (invalid) {
            showWeekOfYearNumberOption = 0;
        }
        //unless only displaying, store the choice and close the options
        if (!silent) {
            preferenceStore.setShowWeekOfYearNumber(showWeekOfYearNumberOption);
            showWeekOfYearNumberOptionsLayout.setVisibility(View.GONE);
            showWeekOfYearNumberSelectionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Like updateActivityDuration, this reads the store directly each time. It turns the default
     * notification offset into text with ReminderUtil.describeOffset and shows it; this value is
     * not compared by hasChanged either.
     */
    final void updateNotificationTime() {
            String text = ReminderUtil.describeOffset(
                preferenceStore.getDefaultNotificationTimeBefore(), true, this);
            defaultNotificationTimeSelectionView.setText(text);
    }

    /**
     * Case 0 shows the yes string and case 1 the no string. Unlike most setters, the fallback for
     * an unknown value is 1, so setLocalizeDates(3, false) stores 1 while the label keeps its
     * previous text.
     */
    final void setLocalizeDates(int localizeDatesOption, boolean silent) {
        boolean invalid = false;
        switch(localizeDatesOption) {
            case 0:
                localizeDatesSelectionView.setText(getResources().getString(
                        R.string.localize_dates_text_yes));
                break;
            case 1:
                localizeDatesSelectionView.setText(getResources().getString(
                        R.string.localize_dates_text_no));
                break;
            default:
                invalid = true;
        }
        if (invalid) {
            localizeDatesOption = 1;
        }
        //unless only displaying, store the choice and close the options
        if (!silent) {
            preferenceStore.setLocalizeDates(localizeDatesOption);
            localizeDatesOptionsLayout.setVisibility(View.GONE);
            localizeDatesSelectionView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Returns every list-style row to its collapsed state by showing all 19 selection labels and
     * hiding all 17 options layouts. The two colour labels are made visible too, though they have
     * no layout. Sound, duration and notification-time labels are not touched. loadSettings calls
     * it before displaying any value, and other classes in the package can call it because it is
     * not private.
     */
    final void hideOptionLayouts() {
        hourFormatSelectionView.setVisibility(View.VISIBLE);
        firstDayOfWeekSelectionView.setVisibility(View.VISIBLE);
        showWeekOfYearNumberSelectionView.setVisibility(View.VISIBLE);
        localizeDatesSelectionView.setVisibility(View.VISIBLE);
        defaultWeekViewSelectionView.setVisibility(View.VISIBLE);
        showTipsSelectionView.setVisibility(View.VISIBLE);
        displayAsManyMonthDetailsSelectionView.setVisibility(View.VISIBLE);
        displayTaskStatisticsSelectionView.setVisibility(View.VISIBLE);
        defaultNoteOptionSelectionView.setVisibility(View.VISIBLE);
        defaultNoteColorSelectionView.setVisibility(View.VISIBLE);
        noteSheetColorSelectionView.setVisibility(View.VISIBLE);
        fingerWritingSelectionView.setVisibility(View.VISIBLE);
        editActivityCancelActionSelectionView.setVisibility(View.VISIBLE);
        editActivityBackActionSelectionView.setVisibility(View.VISIBLE);
        undatedSortBySelectionView.setVisibility(View.VISIBLE);
        sortSearchResultsBySelectionView.setVisibility(View.VISIBLE);
        defaultNotificationTypeSelectionView.setVisibility(View.VISIBLE);
        defaultNotificationSoundLengthSelectionView.setVisibility(View.VISIBLE);
        allowTurnOnSelectionView.setVisibility(View.VISIBLE);
        
        // Hiding the layouts touches different views from the labels above, so the two groups
        // could run in either order with the same result.
        hourFormatOptionsLayout.setVisibility(View.GONE);
        firstDayOfWeekOptionsLayout.setVisibility(View.GONE);
        showWeekOfYearNumberOptionsLayout.setVisibility(View.GONE);
        localizeDatesOptionsLayout.setVisibility(View.GONE);
        defaultWeekViewOptionsLayout.setVisibility(View.GONE);
        showTipsOptionsLayout.setVisibility(View.GONE);
        displayAsManyMonthDetailsOptionsLayout.setVisibility(View.GONE);
        displayTaskStatisticsOptionsLayout.setVisibility(View.GONE);
        defaultNoteOptionsLayout.setVisibility(View.GONE);
        fingerWritingOptionsLayout.setVisibility(View.GONE);
        editActivityCancelActionOptionsLayout.setVisibility(View.GONE);
        editActivityBackActionOptionsLayout.setVisibility(View.GONE);
        undatedSortByOptionsLayout.setVisibility(View.GONE);
        sortSearchResultsByOptionsLayout.setVisibility(View.GONE);
        defaultNotificationTypeOptionsLayout.setVisibility(View.GONE);
        defaultNotificationSoundLengthOptionsLayout.setVisibility(View.GONE);
        allowTurnOnOptionsLayout.setVisibility(View.GONE);
    }

    /**
     * Case 0 shows the warning string and case 1 the nothing string. Any other value is stored as
     * 0 when silent is false.
     */
    final void setEditActivityCancelAction(int editActivityCancelOption, boolean silent) {
        boolean invalid = false;
        switch(editActivityCancelOption) {
            case 0:
                editActivityCancelActionSelectionView.setText(getResources().getString(
                        R.string.editActivityCancel_text_warning));
                break;
            case 1:
                editActivityCancelActionSelectionView.setText(getResources().getString(
                        R.string.editActivityCancel_text_nothing));
                break;
            default:
                invalid = true;
        }
        if (invalid) {
            editActivityCancelOption = 0;
        }
        //unless only displaying, store the choice and close the options
        if (!silent) {
            preferenceStore.setEditActivityCancel(editActivityCancelOption);
            editActivityCancelActionOptionsLayout.setVisibility(View.GONE);
            editActivityCancelActionSelectionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cases 0, 1 and 2 show the warning, save and don't save strings. An unknown value such as 3
     * leaves the label as it was and is stored as 0.
     */
    final void setEditActivityBackAction(int editActivityBackOption, boolean silent) {
        boolean invalid = false;
        switch(editActivityBackOption) {
            case 0:
                editActivityBackActionSelectionView.setText(getResources().getString(
                        R.string.editActivityBack_text_warning));
                break;
            case 1:
                editActivityBackActionSelectionView.setText(getResources().getString(
                        R.string.editActivityBack_text_save));
                break;
            case 2:
                editActivityBackActionSelectionView.setText(getResources().getString(
                        R.string.editActivityBack_text_dont_save));
                break;
            default:
                invalid = true;
        }
        if (invalid) {
            editActivityBackOption = 0;
        }
        //unless only displaying, store the choice and close the options
        if (!silent) {
            preferenceStore.setEditActivityBack(editActivityBackOption);
            editActivityBackActionOptionsLayout.setVisibility(View.GONE);
            editActivityBackActionSelectionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cases 0, 1 and 2 show the 2, 3 and 7 column strings. The fallback is 2, the 7 column case,
     * so setDefaultWeekView(5, false) writes 2. This value is outside hasChanged.
     */
    final void setDefaultWeekView(int defaultWeekViewOption, boolean silent) {
        boolean invalid = false;
        switch(defaultWeekViewOption) {
            case 0:
                defaultWeekViewSelectionView.setText(getResources().getString(
                        R.string.default_week_view_2_columns));
                break;
            case 1:
                defaultWeekViewSelectionView.setText(getResources().getString(
                        R.string.default_week_view_3_columns));
                break;
            case 2:
                defaultWeekViewSelectionView.setText(getResources().getString(
                        R.string.default_week_view_7_columns));
                break;
            default:
                invalid = true;
        }
        if (invalid) {
            defaultWeekViewOption = 2;
        }
        //unless only displaying, store the choice and close the options
        if (!silent) {
            preferenceStore.setDefaultWeekView(defaultWeekViewOption);
            defaultWeekViewOptionsLayout.setVisibility(View.GONE);
            defaultWeekViewSelectionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cases 0, 1 and 2 show the hide all, hide manually and show all strings, and an unknown value
     * is stored as 1. The choice is written with setTipsCommonVisibility, the counterpart of the
     * getter loadSettings reads.
     */
    final void setShowTips(int showTipsOption, boolean silent) {
        boolean invalid = false;
        switch(showTipsOption) {
            case 0:
                showTipsSelectionView.setText(getResources().getString(
                        R.string.show_tips_text_hide_all));
                break;
            case 1:
                showTipsSelectionView.setText(getResources().getString(
                        R.string.show_tips_text_hide_manually));
                break;
            case 2:
                showTipsSelectionView.setText(getResources().getString(
                        R.string.show_tips_text_show_all));
                break;
            default:
                invalid = true;
        }
        if (invalid) {
            showTipsOption = 1;
        }
        //unless only displaying, store the choice and close the options
        if (!silent) {
            preferenceStore.setTipsCommonVisibility(showTipsOption);
            showTipsOptionsLayout.setVisibility(View.GONE);
            showTipsSelectionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Case 0 shows the yes string and case 1 the no string, with fallback 0. This value is
     * compared by hasChanged, so saving a value different from the loaded one makes finish return
     * RESULT_OK.
     */
    final void setDisplayTaskStatistics(int taskStatistics, boolean silent) {
        boolean invalid = false;
        switch (taskStatistics) {
            case 0:
                displayTaskStatisticsSelectionView.setText(getResources()
                        .getString(R.string.display_task_statistics_yes));
                break;
            case 1:
                displayTaskStatisticsSelectionView.setText(getResources().getString(
                        R.string.display_task_statistics_no));
                break;
            default:
                invalid = true;
        }
        if (invalid) {
            taskStatistics = 0;
        }
        //unless only displaying, store the choice and close the options
        if (!silent) {
            preferenceStore.setDisplayTaskStatisticsOnMonth(taskStatistics);
            displayTaskStatisticsOptionsLayout.setVisibility(View.GONE);
            displayTaskStatisticsSelectionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Case 0 shows the yes string and case 1 the no string, with fallback 0. It is stored through
     * setDisplayMaxMonthDetails, the setter paired with the getter used at load, and hasChanged
     * compares it.
     */
    final void setDisplayAsManyMonthDetails(int manyMonthDetails, boolean silent) {
        boolean invalid = false;
        switch (manyMonthDetails) {
            case 0:
                displayAsManyMonthDetailsSelectionView.setText(getResources()
                        .getString(R.string.display_as_many_month_details_yes));
                break;
            case 1:
                displayAsManyMonthDetailsSelectionView.setText(getResources()
                        .getString(R.string.display_as_many_month_details_no));
                break;
            default:
                invalid = true;
        }
        if (invalid) {
            manyMonthDetails = 0;
        }
        //unless only displaying, store the choice and close the options
        if (!silent) {
            preferenceStore.setDisplayMaxMonthDetails(manyMonthDetails);
            displayAsManyMonthDetailsOptionsLayout.setVisibility(View.GONE);
            displayAsManyMonthDetailsSelectionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Case 0 shows the graphic string and case 1 the text string, and an unknown value is stored
     * as 0. The choice is not compared by hasChanged.
     */
    final void setDefaultNoteOption(int defaultNoteOption, boolean silent) {
        boolean invalid = false;
        switch (defaultNoteOption) {
            case 0:
                defaultNoteOptionSelectionView.setText(getResources()
                        .getString(R.string.defaultNote_text_graphic));
                break;
            case 1:
                defaultNoteOptionSelectionView.setText(getResources().getString(
                        R.string.defaultNote_text_text));
                break;
            default:
                invalid = true;
        }
        if (invalid) {
            defaultNoteOption = 0;
        }
        //unless only displaying, store the choice and close the options
        if (!silent) {
            preferenceStore.setDefaultNoteType(defaultNoteOption);
            defaultNoteOptionsLayout.setVisibility(View.GONE);
            defaultNoteOptionSelectionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * No validation here: any int is shown as the background colour and, when not silent, stored
     * as it is. With no options layout to hide, only the label is made visible. hasChanged
     * compares this value.
     */
    final void setDefaultNoteColor(int defaultNoteColor, boolean silent) {
        defaultNoteColorSelectionView.setBackgroundColor(defaultNoteColor);
        //unless only displaying, store the choice
        if (!silent) {
            preferenceStore.setDefaultNoteColor(defaultNoteColor);
            defaultNoteColorSelectionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same as setDefaultNoteColor, but for the note-sheet colour, which is stored with
     * setDefaultColorOfNotes and read at load with getDefaultColorOfNotes. It is also part of
     * hasChanged.
     */
    final void setNoteSheetColor(int noteSheetColor, boolean silent) {
        noteSheetColorSelectionView.setBackgroundColor(noteSheetColor);
        //unless only displaying, store the choice
        if (!silent) {
            preferenceStore.setDefaultColorOfNotes(noteSheetColor);
            noteSheetColorSelectionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Case 0 shows the enabled string and case 1 the disabled string. An unknown value is stored
     * as 0.
     */
    final void setFingerWriting(int fingerWritingOption, boolean silent) {
        boolean invalid = false;
        switch(fingerWritingOption) {
            case 0:
                fingerWritingSelectionView.setText(getResources().getString(
                        R.string.finger_writing_text_enabled));
                break;
            case 1:
                fingerWritingSelectionView.setText(getResources().getString(
                        R.string.finger_writing_text_disabled));
                break;
            default:
                invalid = true;
        }
        if (invalid) {
            fingerWritingOption = 0;
        }
        //unless only displaying, store the choice and close the options
        if (!silent) {
            preferenceStore.setDefaultFingerWriting(fingerWritingOption);
            fingerWritingOptionsLayout.setVisibility(View.GONE);
            fingerWritingSelectionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Eight cases, 0 to 7, each show the matching undated_activities_sort_by string. The fallback
     * is 3, so setUndatedSortBy(8, false) leaves the label as it was and writes 3.
     */
    final void setUndatedSortBy(int undatedSortOption, boolean silent) {
        boolean invalid = false;
        switch(undatedSortOption) {
            case 0:
                undatedSortBySelectionView.setText(getResources().getString(
                        R.string.undated_activities_sort_by_0));
                break;
            case 1:
                undatedSortBySelectionView.setText(getResources().getString(
                        R.string.undated_activities_sort_by_1));
                break;
            case 2:
                undatedSortBySelectionView.setText(getResources().getString(
                        R.string.undated_activities_sort_by_2));
                break;
            case 3:
                undatedSortBySelectionView.setText(getResources().getString(
                        R.string.undated_activities_sort_by_3));
                break;
            case 4:
                undatedSortBySelectionView.setText(getResources().getString(
                        R.string.undated_activities_sort_by_4));
                break;
            case 5:
                undatedSortBySelectionView.setText(getResources().getString(
                        R.string.undated_activities_sort_by_5));
                break;
            case 6:
                undatedSortBySelectionView.setText(getResources().getString(
                        R.string.undated_activities_sort_by_6));
                break;
            case 7:
                undatedSortBySelectionView.setText(getResources().getString(
                        R.string.undated_activities_sort_by_7));
                break;
            default:
                invalid = true;
        }
        if (invalid) {
            undatedSortOption = 3;
        }
        //unless only displaying, store the choice and close the options
        if (!silent) {
            preferenceStore.setUndatedSorting(undatedSortOption);
            undatedSortByOptionsLayout.setVisibility(View.GONE);
            undatedSortBySelectionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cases 0 to 3 show the date-time older, date-time newer, tag date-time older and tag
     * date-time newer strings. The fallback is 1, so an unknown value such as 4 is stored as 1.
     */
    final void setSortSearchResultsBy(int sortSearchOption, boolean silent) {
        boolean invalid = false;
        switch(sortSearchOption) {
            case 0:
                sortSearchResultsBySelectionView.setText(getResources().getString(
                        R.string.search_sort_by_popup_option_datetime_older));
                break;
            case 1:
                sortSearchResultsBySelectionView.setText(getResources().getString(
                        R.string.search_sort_by_popup_option_datetime_newer));
                break;
            case 2:
                sortSearchResultsBySelectionView.setText(getResources().getString(
                        R.string.search_sort_by_popup_option_tag_datetime_older));
                break;
            case 3:
                sortSearchResultsBySelectionView.setText(getResources().getString(
                        R.string.search_sort_by_popup_option_tag_datetime_newer));
                break;
            default:
                invalid = true;
        }
        if (invalid) {
            sortSearchOption = 1;
        }
        //unless only displaying, store the choice and close the options
        if (!silent) {
            preferenceStore.setSortSearchResults(sortSearchOption);
            sortSearchResultsByOptionsLayout.setVisibility(View.GONE);
            sortSearchResultsBySelectionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Case 0 shows the bar string and case 1 the popup string. An unknown value is stored as 0.
     */
    final void setDefaultNotificationType(int defaultNotificationType, boolean silent) {
        boolean invalid = false;
        switch(defaultNotificationType) {
            case 0:
                defaultNotificationTypeSelectionView.setText(getResources().getString(
                        R.string.default_notification_type_text_bar));
                break;
            case 1:
                defaultNotificationTypeSelectionView.setText(getResources().getString(
                        R.string.default_notification_type_text_popup));
                break;
            default:
                invalid = true;
        }
        if (invalid) {
            defaultNotificationType = 0;
        }
        //unless only displaying, store the choice and close the options
        if (!silent) {
            preferenceStore.setDefaultNotificationType(defaultNotificationType);
            defaultNotificationTypeOptionsLayout.setVisibility(View.GONE);
            defaultNotificationTypeSelectionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Case 0 shows the short string and case 1 the long string. An unknown value is stored as 0.
     */
    final void setDefaultNotificationSoundLength(int defaultSoundLength, boolean silent) {
        boolean invalid = false;
        switch(defaultSoundLength) {
            case 0:
                defaultNotificationSoundLengthSelectionView.setText(getResources().getString(
                        R.string.default_notification_sound_length_text_short));
                break;
            case 1:
                defaultNotificationSoundLengthSelectionView.setText(getResources().getString(
                        R.string.default_notification_sound_length_text_long));
                break;
            default:
                invalid = true;
        }
        if (invalid) {
            defaultSoundLength = 0;
        }
        //unless only displaying, store the choice and close the options
        if (!silent) {
            preferenceStore.setDefaultNotificationSoundLength(defaultSoundLength);
            defaultNotificationSoundLengthOptionsLayout.setVisibility(View.GONE);
            defaultNotificationSoundLengthSelectionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cases 0, 1 and 2 show the yes, slider and no strings. The fallback is 2, so
     * setAllowTurnOn(3, false) stores 2.
     */
    final void setAllowTurnOn(int allowTurnOn, boolean silent) {
        boolean invalid = false;
        switch(allowTurnOn) {
            case 0:
                allowTurnOnSelectionView.setText(getResources().getString(
                        R.string.allow_turn_on_text_yes));
                break;
            case 1:
                allowTurnOnSelectionView.setText(getResources().getString(
                        R.string.allow_turn_on_text_slider));
                break;
            case 2:
                allowTurnOnSelectionView.setText(getResources().getString(
                        R.string.allow_turn_on_text_no));
                break;
            default:
                invalid = true;
        }
        if (invalid) {
            allowTurnOn = 2;
        }
        //unless only displaying, store the choice and close the options
        if (!silent) {
            preferenceStore.setAllowTurnOnScreen(allowTurnOn);
            allowTurnOnOptionsLayout.setVisibility(View.GONE);
            allowTurnOnSelectionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The result is set before the activity closes, since setResult has to come before
     * super.finish for the caller to receive it. When hasChanged is false nothing is set, and the
     * caller gets the Activity default, RESULT_CANCELED. The standard back-key handling also ends
     * through finish, so it passes here too.
     */
    @Override
    public void finish() {
        if (hasChanged()) {
            setResult(RESULT_OK, new Intent());
        }
        super.finish();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, because Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The layout is inflated before loadSettings so that its findViewById calls can succeed.
        // Values are always reloaded from the store here rather than from savedInstanceState.
        setContentView(R.layout.preferences);

        // Now load the existent data
        loadSettings();

    }
}
