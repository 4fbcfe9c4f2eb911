/*
 * Entry point for saving a changed activity. Using an index from the caller, showChangeDialog
 * shows a plain warning, opens one of the confirmation dialogs whose tasks save current through
 * PenocleDB, saves directly, or asks for a retry at once. The dialogs and tasks reach back into
 * current, saved, context and dialogLayout. They report through setWorking, onChangeDone and
 * onChangeRetry, which do nothing here, so any reaction must come from an overriding subclass.
 */
package com.galletro.penocle;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galletro.penocletrial.R;

public class RecurringChangeDialogs
    {
    /**
     * The edited note. Every save path writes it, and several tasks set its series id from saved
     * for the duration of a save.
     */
    Note            current;
    /**
     * Only read after construction: for its recurrence in case 2 and for its series id in the
     * tasks.
     */
    Note            saved;
    Context         context;
    /**
     * Parent of the dialogs, and the view searched for progressSpinnerLayout, where each task
     * inflates its spinner.
     */
    LinearLayout    dialogLayout;
    
    
    RecurringChangeDialogs (Note current,
                            Note saved,
                            Context context,
                            LinearLayout dialogLayout)
        {
        this.current = current;
        this.saved = saved;
        this.context = context;
        this.dialogLayout = dialogLayout;
        }
    
    /* Shows the dialog for the given kind of change; choice and window are
     * handed back through onChangeDone or onChangeRetry.
     */
    public void showChangeDialog (int index, int choice, PopupWindow window)
        {
        switch (index)
            {
            // These warnings are built without a reference to this object, and nothing in this
            // case calls onChangeDone or onChangeRetry.
            case 1:
            case 5:
                {
                AlertDialogWindow  alertDialog;
                alertDialog = new AlertDialogWindow (dialogLayout, 1);
                alertDialog.setTitle (R.string.dialog_save_no_tag_no_note_simple_activity_warning_message);
                alertDialog.setFirstButton (R.string.ok_button);
                }
                break;
                    
            // The two serialized recurrences are compared with equals. Two distinct recurrence
            // objects that serialize to equal values lead to the four-button update dialog, not to
            // the extend dialog.
            case 2:
                // A changed rich text offers to extend the series, otherwise the usual update choices.
                if (!current.getRecurrence ().toSerializedIfValid (true).equals (saved.getRecurrence () != null ? saved.getRecurrence ().toSerializedIfValid (true) : null))
                    {
                    // This branch is also taken when saved has no rich text, because equals(null)
                    // is false. current.getRecurrence() must not be null.
                    AlertDialogWindow alertDialog = new ExtendSeriesDialog (this, dialogLayout,
                                                                            1,
                                                                            choice, window);
                    alertDialog.setTitle (R.string.dialog_extend_series_warning_message);
                    alertDialog.setFirstButton (R.string.ok_button);
                    alertDialog.setSecondButton (R.string.cancel_button);
                    }
                else
                    {
                    // RecurringUpdateDialog maps its first three buttons to RecurringCurrentTask,
                    // RecurringFollowingTask and RecurringWholeTask. The fourth is labelled
                    // cancel.
                    AlertDialogWindow alertDialog = new RecurringUpdateDialog (this, dialogLayout,
                                                                               2,
                                                                               choice, window);
                    alertDialog.setTitle (R.string.dialog_update_recurring_activity_warning_message);
                    alertDialog.setFirstButton (R.string.dialog_update_recurring_activity_current_only);
                    alertDialog.setSecondButton (R.string.dialog_update_recurring_activity_current_and_following);
                    alertDialog.setThirdButton (R.string.dialog_update_recurring_activity_whole_series);
                    alertDialog.setFourthButton (R.string.cancel_button);
                    }
                break;
            case 3:
                // Saves synchronously on the calling thread with mode 1, without a spinner or
                // setWorking calls, and then reports completion at once.
                PenocleDB db = PenocleDB.getInstance (context);
                db.saveActivity (current, 1);
                onChangeDone (choice, window);
                break;
            case 4:
                // Sends choice and window straight back for another attempt without showing
                // anything.
                onChangeRetry (choice, window);
                break;
            case 6:
                // This alertDialog is declared at switch scope, which is why cases 7 and 8 use the
                // names alertDialog2 and alertDialog1.
                AlertDialogWindow alertDialog = new ExRecurringDialog (this, dialogLayout,
                                                                       2,
                                                                       choice, window);
                alertDialog.setTitle (R.string.dialog_update_ex_recurring_activity_warning_message);
                alertDialog.setFirstButton (R.string.dialog_update_recurring_activity_current_only);
                alertDialog.setSecondButton (R.string.dialog_update_recurring_activity_current_and_following);
                alertDialog.setThirdButton (R.string.dialog_update_recurring_activity_whole_series);
                alertDialog.setFourthButton (R.string.cancel_button);
                break;
            case 7:
                // The first button runs MakeUndatedLeaveTask and the second runs
                // MakeUndatedDeleteTask; the third is labelled cancel.
                AlertDialogWindow alertDialog2 = new MakeUndatedDialog (this, dialogLayout,
                                                                        2,
                                                                        choice, window);
                alertDialog2.setTitle (R.string.dialog_make_recurring_activity_undated_warning_message);
                alertDialog2.setFirstButton (R.string.dialog_make_recurring_activity_undated_current_and_leave);
                alertDialog2.setSecondButton (R.string.dialog_make_recurring_activity_undated_current_and_delete);
                alertDialog2.setThirdButton (R.string.cancel_button);
                break;
            case 8:
                // Like cases 1 and 5, a plain warning with no call back into this object.
                AlertDialogWindow  alertDialog1;
                alertDialog1 = new AlertDialogWindow (dialogLayout, 1);
                alertDialog1.setTitle (R.string.error_extend_end_date_unsaved_modifications);
                alertDialog1.setFirstButton (R.string.ok_button);
                break;
            // Any other index, such as 0 or 9, shows nothing and produces no callback, so the
            // caller is left waiting for one.
            default:
                break;
            }
        }

    /**
     * Called after a save finishes, either directly in case 3 or from a task's onFinished on the
     * UI thread. Does nothing in this class.
     */
    public void onChangeDone (int choice, PopupWindow window)
        {
        }
    
    /**
     * Dialog button handlers pass false before starting a task, and tasks pass true in onFinished.
     * Does nothing in this class.
     */
    public void setWorking (boolean working)
        {
        }
    
    /**
     * Called for case 4, and when a confirmation dialog is dismissed while its pending flag is
     * still set. Does nothing in this class.
     */
    public void onChangeRetry (int choice, PopupWindow window)
        {
        }

    }
