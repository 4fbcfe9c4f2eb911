/*
 * Deletes every activity in the edited task's series, the first included, in a background step
 * behind a spinner, using mode 1 of deleteSeries. It then finishes the editor. Its busy state is
 * the editor's finishLocked flag, reached through the dialog and its click listener.
 */
package com.galletro.penocle.androidactivities;

import android.content.Context;
import android.view.View;

import com.galletro.penocle.ProgressSpinnerTask;

class DeleteWholeSeriesTask extends ProgressSpinnerTask {
	RecurringDeleteDialogCallback parent;

	@Override
	public void setBusy(boolean busy) {
		parent.parent.activity.finishLocked = busy;
	}
	
	@Override
	public boolean isBusy() {
		return parent.parent.activity.finishLocked;
	}

	@Override
	protected Object performInBackground(String... dialogMessage) {
		//delete all repeated events as well as first
		parent.parent.activity.taskStore.deleteSeries(parent.parent.activity.task, 1);
		// Set before onFinished runs, so finish sees a cleared task and a changed, finishing
		// state.
		parent.parent.activity.task = null;
		parent.parent.activity.resultChanged = true;
		parent.parent.activity.finishing = true;
		return true;
	}

	@Override
	public void onFinished() {
		parent.parent.activity.finish();
	}

	DeleteWholeSeriesTask(RecurringDeleteDialogCallback parent, Context context, View layout, String progressMessage, int progressMessageResId) {
		super(context, layout, progressMessage, progressMessageResId);
		this.parent = parent;
	}

}
