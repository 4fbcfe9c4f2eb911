/*
 * Opens a delete confirmation for the row's task. Tasks with a recurrence or a series id get a
 * four-button RecurringDeleteDialog; others get a two-button SimpleDeleteDialog whose title
 * depends on whether the task is undated. The dialogs read dataStore and dayView from this
 * listener when a button is pressed, and the background delete tasks keep their busy flag here.
 */
package com.galletro.penocle;

import android.view.View;

import com.galletro.penocletrial.R;

class DeleteClickListener implements View.OnClickListener {
    final DayViewItem dayView;//@field
    PenocleDB dataStore;//@field
    /**
     * busy is shared by DeleteSeriesTask2 and DeleteSeriesPartTask2 through their setBusy and
     * isBusy methods.
     */
    boolean busy;//@field

    DeleteClickListener(DayViewItem dayView1) {
        super();
        dayView = dayView1;
        busy = false;
    }

    @Override
    public void onClick(View rowView) {
        if (!dayView.canEdit()) {
            return;
        }

        // dataStore is set before either dialog is built, because the dialogs' button handlers use
        // it.
        dataStore = PenocleDB.getInstance(dayView.context);
        if (dayView.task.getRecurrence() != null
                || dayView.task.getSeriesId() != null) {

            AlertDialogWindow confirmRecurrenceDelete = new RecurringDeleteDialog(
                    this, dayView.rowView, 2);
            confirmRecurrenceDelete
                    .setTitle(R.string.dialog_delete_recurring_activity_warning_message);
            confirmRecurrenceDelete
                    .setFirstButton(R.string.dialog_delete_recurring_activity_current_only);
            confirmRecurrenceDelete
                    .setSecondButton(R.string.dialog_delete_recurring_activity_everything_after);
            confirmRecurrenceDelete
                    .setThirdButton(R.string.dialog_delete_recurring_activity_whole_series);
            confirmRecurrenceDelete
                    .setFourthButton(R.string.cancel_button);
        } else {

            //delete simple activity
            AlertDialogWindow confirmDelete = new SimpleDeleteDialog(this,
                    dayView.rowView, 1);

            if (dayView.task.isUndated()) {
                confirmDelete
                        .setTitle(R.string.dialog_delete_note_warning_message);
            } else {
                confirmDelete
                        .setTitle(R.string.dialog_delete_simple_activity_warning_message);
            }
            confirmDelete.setFirstButton(R.string.delete_button);
            confirmDelete.setSecondButton(R.string.cancel_button);
        }

        dayView.onUpdate();
    }
}
