/*
 * Follows the same flow as DeleteSeriesPartTask2 but deletes the whole series with mode 1. The
 * deletion runs in the background behind a spinner; clicks are then re-enabled, the row is
 * released and onSelected is called.
 */
package com.galletro.penocle;

import android.content.Context;
import android.view.View;

class DeleteSeriesTask2 extends ProgressSpinnerTask {
    final RecurringDeleteDialog dialog;//@field

    DeleteSeriesTask2(RecurringDeleteDialog dialog1, Context context1,
                      View spinnerLayout, String text, int delay1) {
        super(context1, spinnerLayout, text, delay1);
        dialog = dialog1;
    }

    @Override
    protected Object performInBackground(String... args) {
        //delete all instances from this series
        dialog.deleteClick.dataStore.deleteSeries(dialog.deleteClick.dayView.task, 1);
        return true;
    }

    @Override
    public void onFinished() {
        dialog.deleteClick.dayView.setClickable(true);
        dialog.deleteClick.dayView.release();
        dialog.deleteClick.dayView.onSelected();
    }

    @Override
    public void setBusy(boolean isBusy) {
        // Keeping busy on the listener means this task and the part-series task report the same
        // flag.
        dialog.deleteClick.busy = isBusy;
    }

    @Override
    public boolean isBusy() {
        return dialog.deleteClick.busy;
    }
}
