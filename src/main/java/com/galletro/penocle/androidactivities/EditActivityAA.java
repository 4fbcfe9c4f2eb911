/*
 * Provides the screen for editing one note, whether it is an existing note found by the "taskId"
 * extra or a new one built from other intent extras. The stored note `task` and its working copy
 * `editedTask` are compared to detect unsaved edits. onCreate loads the note, and setupButtons
 * then runs initTask, refreshHeader and setupTabs in that order, since the later steps read
 * `task`. Tabs switch only when the current tab agrees to collapse, and saving goes through
 * trySave, either directly or via a background task with a progress spinner. The overridden
 * finish() uses checkUnsaved and the store's back-button setting to decide whether to warn, save
 * or discard, and ends in closeAndReturn.
 */
package com.galletro.penocle.androidactivities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galletro.penocle.AlertDialogWindow;
import com.galletro.penocle.ItemHolder;
import com.galletro.penocle.ItemRecord;
import com.galletro.penocle.Note;
import com.galletro.penocle.PenocleDB;
import com.galletro.penocle.PenocleUtil;
import com.galletro.penocle.ui.listeners.NotePropertiesPanel;
import com.galletro.penocle.ui.listeners.TagSelector;
import com.galletro.penocle.ui.listeners.TimePropertiesEditor;
import com.galletro.penocletrial.R;

import java.util.Calendar;

public class EditActivityAA extends Activity {

    /**
     * Intent extras; initTask removes "taskId" and "tagForNewNote" from this bundle, so the result
     * intent built in closeAndReturn carries only the remaining keys.
     */
    Bundle extras;
    /**
     * `task` is the note as loaded or created; `editedTask` starts as a copy of it, and any
     * difference between the two counts as an unsaved change.
     */
    Note task, editedTask;
    PenocleDB taskStore;
    LinearLayout noteLayout;
    private LinearLayout timeLayout;
    ItemHolder currentTab;
    NotePropertiesPanel noteTab;
    TagSelector tagTab;
    TimePropertiesEditor timeTab;
    /**
     * Last value returned by checkUnsaved, taken in finish() and passed to showCloseWarning.
     */
    int saveState;
    /**
     * Set when a save started from showCloseWarning returned 1; makes closeAndReturn report
     * RESULT_OK.
     */
    boolean resultChanged = false;
    /**
     * When true, finish() skips the unsaved-change checks and goes straight to closeAndReturn.
     */
    boolean finishing = false;
    /**
     * Set after a direct save in trySave so later trySave calls return 0; cleared at the end of
     * setupButtons.
     */
    boolean busy = false;
    /**
     * While true, finish() does nothing at all.
     */
    boolean finishLocked = false;
    boolean timeStubInflated = false;
    /**
     * Set by releaseTask; once set, finish() does nothing, so closing cannot run twice.
     */
    boolean taskReleased = false;
    public boolean confirmed = false;
    private TextView dateTimeView;
    private TextView headerTagView;
    private ImageView headerReminderView;
    private ImageView headerRecurrenceView;
    private ImageView headerStatusView;
    /**
     * Each listener is built with this activity; setupTabs and setupButtons attach them to the
     * views.
     */
    private final View.OnClickListener tabClickListener = new EditSelectTagClickListener(this);
    private View.OnClickListener deleteClickListener = new DeleteButtonClickListener(this);
    private View.OnClickListener applyClickListener = new EditActivityApplyClickListener(this);
    private View.OnClickListener saveClickListener = new EditActivitySaveClickListener(this);
    private View.OnTouchListener touchListener = new EditActivityTouchListener(this); 
    
    // Returns -1 if the current tab can't be left, 0 if nothing was saved, 1 if saving was started.
    int trySave(int saveType) {
        // A direct save already ran, so any further request is ignored and reported as "nothing
        // saved".
        if (busy)
            return 0;
        // A tab that refuses to collapse blocks saving entirely and yields -1.
        if ((currentTab != null) && !currentTab.isCollapsible())
            return -1;
        // Runs before the comparison so that whatever the note panel writes into editedTask is
        // included in it.
        noteTab.checkCanvas(editedTask);
        // Saving happens only when both notes exist and differ; equal notes return 0 without
        // touching the store.
        if (task != null && editedTask != null && !PenocleUtil.notesMatch(task, editedTask)) {
            // Types 3, 4, 5 and 7 always go through ReplaceActivityTask; every other type goes
            // through the apply path below.
            if ((saveType != 4) && (saveType != 3) && (saveType != 5) && (saveType != 7)) {
                // Only types 1, 2 and 6 on a note that has a recurrence need the background task;
                // for example, type 1 on a non-recurring note, or type 0 on any note, is saved
                // directly.
                if (((saveType == 1) || (saveType == 6) || (saveType == 2)) &&
                    (task.getRecurrence() != null)) {
                    String message;
                    // Type 2 reports updating the series and type 6 extending it; type 1 reports
                    // updating when the edited copy already has a series id, and creating a series
                    // otherwise.
                    if (saveType == 2)
                        message = getString(R.string.progress_spinner_updating_series);
                    else if (saveType == 6)
                        message = getString(R.string.progress_spinner_extending_series);
                    else if (editedTask.getSeriesId() != null)
                        message = getString(R.string.progress_spinner_updating_series);
                    else
                        message = getString(R.string.progress_spinner_creating_series);
                    // Runs in the background while the spinner layout is shown; 300 and the save
                    // type are passed through to the task.
                    new ApplyActivityTask(this, this, findViewById(R.id.progressSpinnerLayout),
                        message, 300, saveType).execute();
                }
                else {
                    // The direct path saves `task` with the given type, turns off undo, unhides
                    // the note and sets busy.
                    taskStore.saveActivity(task, saveType);
                    noteTab.setUndoEnabled(false);
                    task.setHidden(false);
                    busy = true;
                }
            }
            else {
                String message = getString(R.string.progress_spinner_updating_series);
                new ReplaceActivityTask(this, this, findViewById(R.id.progressSpinnerLayout),
                    message, 300, saveType).execute();
            }
            // 1 means saving was started; with a background task it may still be running when this
            // returns.
            return 1;
        }
        return 0;
    }
    
    void setSelectedBackground(View tab) {
        tab.setBackgroundResource(R.drawable.bg_button_selected);
    }
    
    /**
     * A click on the tab that is already current does nothing; otherwise the switch happens only
     * if the current tab collapses, and if it refuses, the current tab stays selected.
     */
    void switchTab(ItemHolder tab) {
        if (tab != currentTab) {
            if (currentTab.tryCollapse()) {
                // The time layout stub is inflated once, on the first switch to a tab with a day
                // item; initViews must run after the stub is visible.
                if (tab.hasDayItem() && (!timeStubInflated)) {
                    timeStubInflated = true;
                    findViewById(R.id.timeLayoutStub).setVisibility(View.VISIBLE);
                    timeTab.initViews();
                 }
                // The new tab is selected before it becomes currentTab, which trySave and
                // checkUnsaved consult.
                tab.select();
                currentTab = tab;
            }
        }
    }
    
    /**
     * A note with no attachment and only blank text, for example "   " which trims to "", gets a
     * one-button warning dialog that receives isModified. Any other note is saved with type 0 and
     * the activity closes.
     */
    void saveAndFinish(boolean isModified) {
        if ((editedTask.getAttachment() == null) && ((editedTask.getNote() == null) ||
            editedTask.getNote().trim().equals(""))) {
            EditDialogCallback callback = new EditDialogCallback(this, (LinearLayout)
                noteLayout.getParent(), 1, isModified);
            callback.setTitle(R.string.dialog_activity_without_note_bad_tag_reference_warning_message);
            callback.setFirstButton(R.string.ok_button);
        }
        else {
            confirmed = false;
            taskStore.saveActivity(task, 0);
            // Setting this first makes the overridden finish() go straight to closeAndReturn
            // instead of checking for changes again.
            finishing = true;
            finish();
        }        
    }
    
    /**
     * Maps a checkUnsaved result to an action. 1 and 5 show an OK-only notice, 8 shows an OK-only
     * error, and 2, 6 and 7 open choice dialogs. 3 saves and closes, 4 closes without saving, and
     * any other value does nothing.
     */
    void showCloseWarning(int saveStatus) {
        AlertDialogWindow callback;
        switch (saveStatus) {
            case 1:
            case 5:
                callback = new AlertDialogWindow((LinearLayout) noteLayout.getParent(), 1);
                callback.setTitle(R.string.dialog_save_no_tag_no_note_simple_activity_warning_message);
                callback.setFirstButton(R.string.ok_button);
                break;
            case 8:
                callback = new AlertDialogWindow((LinearLayout) noteLayout.getParent(), 1);
                callback.setTitle(R.string.error_extend_end_date_unsaved_modifications);
                callback.setFirstButton(R.string.ok_button);
                break;
            default:
                switch (saveStatus) {
                    case 2:
                            // Relies on the stored note having a recurrence. If the edited copy
                            // has none, equals(null) is false, so modifiedFlag is true and the
                            // OK/Cancel extend-series dialog appears; matching serializations lead
                            // to the four-button update dialog instead.
                            boolean modifiedFlag = (!(task.getRecurrence().toSerializedIfValid(true).
                                equals((editedTask.getRecurrence() != null) ?
                                   editedTask.getRecurrence().toSerializedIfValid(true) : null)));
                            if (modifiedFlag) {
                                callback = new EditCancelCallback(this, (LinearLayout)
                                    noteLayout.getParent(), 1);
                               callback.setTitle(R.string.dialog_extend_series_warning_message);
                               callback.setFirstButton(R.string.ok_button);
                               callback.setSecondButton(R.string.cancel_button);
                            }
                            else {
                               callback = new EditOptionsDialogCallback(this, (LinearLayout)
                                   noteLayout.getParent(), 2);
                               callback.setTitle(R.string.dialog_update_recurring_activity_warning_message);
                               callback.setFirstButton(R.string.dialog_update_recurring_activity_current_only);
                               callback.setSecondButton(R.string.dialog_update_recurring_activity_current_and_following);
                               callback.setThirdButton(R.string.dialog_update_recurring_activity_whole_series);
                               callback.setFourthButton(R.string.cancel_button);
                          }
                        break;
                    case 3:
                        // trySave(1) returning -1 (a tab would not collapse) keeps the activity
                        // open; 0 closes it as is, and 1 also marks the result as changed.
                        int result = saveTaskNow();
                        if (result > -1) {
                            if (result > 0)
                                resultChanged = true;
                            finishing = true;
                            finish();
                        }
                        break;
                    case 4:
                        // finishing makes the nested finish() call close without saving.
                        finishing = true;
                        finish();
                        finishing = true;
                        break;
                    case 6:
                        callback = new EditActivityChoicePicker(this, (LinearLayout) noteLayout.getParent(), 2);
                        callback.setTitle(R.string.dialog_update_ex_recurring_activity_warning_message);
                        callback.setFirstButton(R.string.dialog_update_recurring_activity_current_only);
                        callback.setSecondButton(R.string.dialog_update_recurring_activity_current_and_following);
                        callback.setThirdButton(R.string.dialog_update_recurring_activity_whole_series);
                        callback.setFourthButton(R.string.cancel_button);
                        break;
                    case 7:
                        callback = new EditActionCallback(this, (LinearLayout) noteLayout.getParent(), 2);
                        callback.setTitle(R.string.dialog_make_recurring_activity_undated_warning_message);
                        callback.setFirstButton(R.string.dialog_make_recurring_activity_undated_current_and_leave);
                        callback.setSecondButton(R.string.dialog_make_recurring_activity_undated_current_and_delete);
                        callback.setThirdButton(R.string.cancel_button);
                        break;
                    default:
                }
        }
    }
    
    void setUnselectedBackground(View tab) {
        tab.setBackgroundResource(R.drawable.bg_button);
    }

    /**
     * Also sets up taskStore and extras for later steps. Returns true only when extras name a
     * taskId that the store cannot find; onCreate then shows the not-found dialog instead of
     * building the screen. A note that is found stays in `task`, so initTask does not fetch it
     * again.
     */
    private boolean loadTask() {
        taskStore = PenocleDB.getInstance(this);
        extras = getIntent().getExtras();
        if (extras != null) {
            String taskId = extras.getString("taskId");
            if (taskId != null) {
                task = taskStore.getActivity(taskId);
                if (task == null)
                    return true;
            }
        }
        return false;
    }
    
    /**
     * Called from closeAndReturn and onDestroy; the canvas release is skipped when the screen was
     * never built, leaving noteTab null.
     */
    private void releaseTask() {
        if (noteTab != null)
            noteTab.releaseCanvas();
        editedTask = null;
        taskReleased = true;
    }
    
    final void closeAndReturn() {
        releaseTask();
        // A result is set only if something was saved or the tag tab reports a change; otherwise
        // the caller gets the default result. super.finish() is used so the override's checks are
        // not repeated.
        if (resultChanged || (tagTab != null && tagTab.isChanged())) {
            Intent returnIntent = new Intent();
            if (extras != null)
                returnIntent.putExtras(extras);
            setResult(RESULT_OK, returnIntent);
        }
        super.finish();
    }
    
    private void setupButtons() {
        // The view with id editTaskSaveButton gets applyClickListener and editTaskCancelButton
        // gets saveClickListener; all three buttons share one touch listener.
        TextView button1 = (TextView) findViewById(R.id.editTaskSaveButton);
        button1.setOnClickListener(applyClickListener);
            button1.setOnTouchListener(touchListener);
        button1 = (TextView) findViewById(R.id.editTaskCancelButton);
        button1.setOnClickListener(saveClickListener);
            button1.setOnTouchListener(touchListener);
        button1 = (TextView) findViewById(R.id.editTaskDeleteButton);
        button1.setOnClickListener(deleteClickListener);
            button1.setOnTouchListener(touchListener);
        findViewById(android.R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(
            new LayoutReadyListener2(this));
        // initTask must run before refreshHeader and setupTabs, because both read `task`.
        initTask();
        refreshHeader();
        // `button1` now holds the delete button, which is hidden for a note that has no id yet.
        if (task.getId() == null)
            button1.setVisibility(View.GONE);
        busy = false;
        setupTabs();
    }

    private void refreshHeader() {
        Calendar cal;
        dateTimeView = (TextView) findViewById(R.id.edit_activity_date_time);
        headerTagView = (TextView) findViewById(R.id.headerTag);
        headerReminderView = (ImageView) findViewById(R.id.headerReminder);
        headerRecurrenceView = (ImageView) findViewById(R.id.headerRecurrence);
        headerStatusView = (ImageView) findViewById(R.id.headerTaskStatus);
        // Status 1 to 4 pick their own icons, any other non-zero status falls back to the undone
        // icon, and 0 hides the icon.
        if (task.getStatus() != 0) {
            switch (task.getStatus()) {
                case 1:
                    headerStatusView.setImageResource(R.drawable.undone);
                    break;
                case 2:
                    headerStatusView.setImageResource(R.drawable.in_progress);
                    break;
                case 3:
                    headerStatusView.setImageResource(R.drawable.done);
                    break;
                case 4:
                    headerStatusView.setImageResource(R.drawable.failed);
                    break;
                default:
                    headerStatusView.setImageResource(R.drawable.undone);
            }
            headerStatusView.setVisibility(View.VISIBLE);
        }
        else {
            headerStatusView.setVisibility(View.GONE);
        }
        headerTagView.setVisibility(View.GONE);
        // The tag shows as "#name". An undated note without a tag shows a default header when new
        // (no id) and a no-tag header otherwise; a dated note without a tag hides the header.
        String headerText = (task.getTag() != null) ? "#" + task.getTag().getName() : "";
        if (task.isUndated() && (headerText.length() == 0)) {
            if (task.getId() == null)
                headerTagView.setText(getString(R.string.undated_activity_default_header));
            else
                headerTagView.setText(getString(R.string.undated_activity_no_tag_header));
            headerTagView.setVisibility(View.VISIBLE);
        }
        else if (headerText.length() > 0) {
            headerTagView.setText(headerText);
            headerTagView.setVisibility(View.VISIBLE);
        }
    
        cal = PenocleUtil.parseDateKey(task.getDateKey());
        // Only a store setting of 0 selects this format flag for formatMonthDay.
        boolean americanSystem = taskStore.getLocalizeDates() == 0;
        // Undated notes hide the date, recurrence and reminder views; untimed notes show only the
        // month and day; timed notes show a time range as well.
        if (task.isUndated()) {
            dateTimeView.setVisibility(View.GONE);
            headerRecurrenceView.setVisibility(View.GONE);
            headerReminderView.setVisibility(View.GONE);
        }
        else if (task.isUntimed()) {
            dateTimeView.setVisibility(View.VISIBLE);
            refreshRecurrenceIcon();
            headerReminderView.setVisibility(View.GONE);
            String dateString = PenocleUtil.formatMonthDay(cal.getTime(), americanSystem, false);
            dateTimeView.setText(dateString);
        }
        else {
            dateTimeView.setVisibility(View.VISIBLE);
            refreshRecurrenceIcon();
            // Start and finish are minute counts, and finish may exceed 1440.
            int sortKey = task.getStartTime();
            int sortKeyAlt = task.getFinishTime();
            String timeString1 = PenocleUtil.formatTimeAuto(this, sortKey);
            String timeString2 = PenocleUtil.formatTimeAuto(this, sortKeyAlt);
            String dateString1 = PenocleUtil.formatMonthDay(cal.getTime(), americanSystem, false);
            String dateString2 = "";
            // an end time past midnight also shows the next day's date
            if (sortKeyAlt > 1440) {
                cal.add(Calendar.DAY_OF_MONTH, 1);
                dateString2 = PenocleUtil.formatMonthDay(cal.getTime(), americanSystem, false);
            }
            String trailer = (dateString2.length() == 0) ? "" : dateString2 + ", ";
            // Start and finish both 0 show only the date. With start 1380 and finish 1500, the
            // text becomes the date, the start time, a dash, the next day's date and the finish
            // time; a finish of exactly 1440 adds no second date.
            String dateTimeString = ((sortKey == 0) && (sortKeyAlt == 0)) ? dateString1 : 
                dateString1 + ", " + timeString1 + " - " + trailer + timeString2;
            dateTimeView.setText(dateTimeString);
        }
        // The alarm icon shows when either the start or the finish reminder is non-zero.
        if ((task.getStartReminder() != 0) || (task.getFinishReminder() != 0)) {
            headerReminderView.setImageResource(R.drawable.alarm_active);
            headerReminderView.setVisibility(View.VISIBLE);
        }
        else
            headerReminderView.setVisibility(View.GONE);
    }

    private void refreshRecurrenceIcon() {
        // The icon shows only when a recurrence exists and serializes to a non-null value.
        if ((task.getRecurrence() == null) || (task.getRecurrence().toSerializedIfValid(true) == null)) {
            headerRecurrenceView.setVisibility(View.GONE);
        }
        else {
            headerRecurrenceView.setVisibility(View.VISIBLE);
            headerRecurrenceView.setImageResource(R.drawable.recurrence);
        }
    }

    private void setupTabs() {
        TextView noteTabButton = (TextView) findViewById(R.id.noteTab);
        // All three tab buttons share one listener, which decides which holder to pass to
        // switchTab.
        noteTabButton.setOnClickListener(tabClickListener);
        TextView timeTabButton = (TextView) findViewById(R.id.timeTab);
        timeTabButton.setOnClickListener(tabClickListener);
        TextView tagTabButton = (TextView) findViewById(R.id.tagTab);
        tagTabButton.setOnClickListener(tabClickListener);

        noteLayout = (LinearLayout) findViewById(R.id.noteLayout);
        timeLayout = (LinearLayout) findViewById(R.id.timeLayout);
        LinearLayout tagLayout = (LinearLayout)findViewById(R.id.tagLayout);
        // The note panel receives only `task`; the time and tag panels receive both notes plus the
        // header views they need to refresh.
        noteTab = new NotePropertiesPanel(this, noteLayout, task, headerStatusView);
        ItemHolder noteHolder = new ItemHolder(noteTab, noteTabButton);
        timeTab = new TimePropertiesEditor(this, timeLayout, task, editedTask, dateTimeView,
            headerTagView, headerReminderView, headerRecurrenceView);
        ItemHolder dayHolder = new ItemHolder(timeTab, timeTabButton);
        tagTab = new TagSelector(this, tagLayout, task, editedTask, headerTagView);
        ItemHolder tagHolder = new ItemHolder(tagTab, tagTabButton);
        // The note tab starts selected and becomes currentTab, so switchTab, trySave and
        // checkUnsaved always have a current tab.
        noteHolder.select();
        dayHolder.deselect();
        tagHolder.deselect();
        
        currentTab = noteHolder;               
    }

    private void initTask() {
        // set only when a preset tag was applied to a new note; the edited copy then starts without it
        boolean clearTag = false;
        // With no extras, or with "tagForNewNote", a new undated note is built for today at the
        // current minute, lasting the store's default duration.
        if ((extras == null) || (extras.containsKey("tagForNewNote"))) {
            Calendar cal = Calendar.getInstance();
            task = new Note();
            task.setUndated(true);
            task.setDateKey(PenocleUtil.toDateKey(cal));
            task.setStartTime(PenocleUtil.toMinutes(cal));
            task.setFinishTime(task.getStartTime() + taskStore.getDefaultActivityDuration());
            // The preset tag is applied to `task` only; clearTag then makes the copy differ by its
            // tag.
            if ((extras != null) && (extras.containsKey("tagForNewNote"))) {
                int tagId = extras.getInt("tagForNewNote");
                extras.remove("tagForNewNote");
                ItemRecord tag = taskStore.getActivityTag(tagId);
                if (tag != null) {
                    clearTag = true;
                    task.setTag(tag);
                }
            }
        }
        else {
            // An existing note keeps the instance that loadTask already fetched.
            String taskId = extras.getString("taskId");
            if (taskId != null) {
                extras.remove("taskId");
                if (task == null)
                    task = taskStore.getActivity(taskId);
            }
            else {
                // Without "taskNumber" the new note is untimed; otherwise the start comes from
                // "taskNumber" and the finish from "finishTimeCellNumber" or, if that is absent,
                // start plus the default duration.
                boolean untimed = !extras.containsKey("taskNumber");
                task = new Note();
                task.setDateKey(dateKey());
                if (untimed)
                    task.setUntimed(true);
                else {
                    task.setStartTime(extras.getInt("taskNumber"));
                    if (extras.containsKey("finishTimeCellNumber")) 
                        task.setFinishTime(extras.getInt("finishTimeCellNumber"));
                    else
                        task.setFinishTime(task.getStartTime() + taskStore.getDefaultActivityDuration());
                }
            }
        }
        task.setHidden(false);
        // The copy is made after every field of `task` is set, so the two compare equal until the
        // user edits something or a tag is cleared.
        editedTask = PenocleUtil.copyNote(task);
        if (clearTag)
            editedTask.setTag(null);
    }

    private int saveTaskNow() {
        return trySave(1);
    }

    private String dateKey() {
        // Uses the extras values as given; month 3 and day 7 in year y give "y_03_07", while
        // values of 10 or more are not padded.
        int year = extras.getInt("year");
        int month = extras.getInt("month");
        int day = extras.getInt("date");
        return year + "_" + ((month < 10) ? "0" + month : month) + "_" +
                ((day < 10) ? "0" + day : day);
    }
    
    final int checkUnsaved() {
        noteTab.checkCanvas(editedTask);
        // Returns 0 while a tab cannot collapse; otherwise it returns compareNotes' code, which
        // finish() and showCloseWarning interpret.
        return (!currentTab.isCollapsible()) ? 0 :
              PenocleUtil.compareNotes(task, editedTask);
    } 
    
    public void saveTimeTab() {
        if (timeTab != null)
            timeTab.onDismissed();
    }
    
    @Override
    public void finish() {
        confirmed = false;
        // No-op after the note was released or while finish is locked; pen settings are saved
        // before anything else.
        if (!taskReleased) {
			if (!finishLocked) {
				noteTab.savePenSettings();
		        if (!finishing) {
		            saveState = checkUnsaved();
	                // Setting 0 shows a Save/Discard/Cancel dialog for states 0–3 or 6–8 (&& binds
	                // tighter than ||). Setting 1 delegates to showCloseWarning, and setting 2
	                // closes without asking. Any other setting leaves the activity open.
	                switch (taskStore.getEditActivityBack()) {
	                case 0:
	                    if ((saveState >= 0) && (saveState <= 3) ||
	                        (saveState >= 6) && (saveState <= 8)) {
	                        EditReloadCallback chooseDlg = new EditReloadCallback(this,
	                            (LinearLayout) noteLayout.getParent(), 1);
	                        chooseDlg.setTitle(R.string.dialog_unsaved_simple_activity_warning_message);
	                        chooseDlg.setFirstButton(R.string.save_button);
	                        chooseDlg.setSecondButton(R.string.discard_button);
	                        chooseDlg.setThirdButton(R.string.cancel_button);
	                    }
	                    else if (tagTab.isTagCleared()) {
	                        saveAndFinish((saveState != 0));
	                    }
	                    else
	                        closeAndReturn();
	                    break;
	                case 1:
	                    showCloseWarning(saveState);
	                    break;
	                case 2:
	                    if (tagTab.isTagCleared()) {
	                        saveAndFinish((saveState != 0));
	                    }
	                    else {
	                        // Called before closing, with `task` as the first argument and
	                        // `editedTask` as the second.
	                        PenocleUtil.copyNoteInto(task, editedTask);
	                        closeAndReturn();
	                    }
	                    break;
	                default:
	                    break;
	                }
		        }
		        else {
		            closeAndReturn();
		        } 
			}
		}
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Marks alarms as pending for the lifetime of this screen; onDestroy fires them, and
        // NotificationRouterAA routes nothing while they are pending.
        PenocleUtil.markAlarmsPending();
        if (!loadTask()) {
        	// The layout depends on PenocleUtil's pen-support flag.
        	if (PenocleUtil.samsungSdrawSupported) {
                setContentView(R.layout.edit_activity_layout);
			}
        	else {
        		setContentView(R.layout.edit_activity_layout_no_spen );
        	}
            setupButtons();
        }
        else {
            // When the note is missing, only the not-found dialog is shown, and no buttons, tabs
            // or panels are created.
            View content = findViewById(android.R.id.content);
            AlertDialogWindow confirmationDlg = new EditResultFinishCallback(this, content, 1);
            confirmationDlg.setTitle(R.string.dialog_activity_was_not_found_message);
            confirmationDlg.setFirstButton(R.string.ok_button);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Fires the pending alarms with the note's id, or null if no note was loaded, then
        // releases the note.
        PenocleUtil.fireAlarms(this, (task != null) ? task.getId() : null);
        releaseTask();
    }


}
