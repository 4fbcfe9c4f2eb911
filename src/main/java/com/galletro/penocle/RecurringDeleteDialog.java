/*
 * Handles the three action buttons of the recurring delete dialog. Deleting one instance (mode 0)
 * runs directly in the button handler. Deleting this and later instances, or the whole series,
 * starts a spinner task and disables row clicks until that task's onFinished. Each path ends by
 * releasing the row and calling onSelected.
 */
package com.galletro.penocle;

import android.view.View;

import com.galletro.penocletrial.R;

class RecurringDeleteDialog extends AlertDialogWindow {
    final DeleteClickListener deleteClick;

    RecurringDeleteDialog(DeleteClickListener deleteClick1, View view,
                          int alertType) {
        super(view, alertType);
        deleteClick = deleteClick1;
    }

    @Override
    public void onFirstButton() {
        //delete only one instance
        deleteClick.dataStore.deleteSeries(deleteClick.dayView.task, 0);
        deleteClick.dayView.release();
        deleteClick.dayView.onSelected();
    }

    @Override
    public void onSecondButton() {
        //delete this and all further instances
        deleteClick.dayView.setClickable(false);
        // The spinner shows inside the row's own progressSpinnerLayout, with a delay of 100 passed
        // to ProgressSpinnerTask.
        String text = deleteClick.dayView.context
                .getString(R.string.progress_spinner_deleting_series_part);
        new DeleteSeriesPartTask2(this, deleteClick.dayView.context,
                deleteClick.dayView.rowView
                        .findViewById(R.id.progressSpinnerLayout), text, 100)
                .execute();
    }

    @Override
    public void onThirdButton() {
        //delete all instances from this series
        deleteClick.dayView.setClickable(false);
        String text = deleteClick.dayView.context
                .getString(R.string.progress_spinner_deleting_series);
        new DeleteSeriesTask2(this, deleteClick.dayView.context,
                deleteClick.dayView.rowView
                        .findViewById(R.id.progressSpinnerLayout), text, 100)
                .execute();
    }

}
