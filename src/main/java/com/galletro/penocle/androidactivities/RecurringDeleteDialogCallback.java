/*
 * Handles the four-button delete dialog for an activity in a series. The first button deletes only
 * this occurrence with deleteSeries mode 0, directly on the calling thread. The second and third
 * buttons start spinner tasks for modes 2 and 1, which reach back through parent to the editor.
 * Dismissal clears confirmed, and c is the context those tasks are built with.
 */
package com.galletro.penocle.androidactivities;

import android.content.Context;
import android.view.View;

import com.galletro.penocle.AlertDialogWindow;
import com.galletro.penocletrial.R;

class RecurringDeleteDialogCallback extends AlertDialogWindow {
	DeleteButtonClickListener parent;
	Context c;

	@Override
	public void onDismiss() {
		parent.activity.confirmed = false;
	}

	@Override
	public void onFirstButton() {
		parent.activity.taskStore.deleteSeries(parent.activity.task, 0);
	    parent.activity.task = null;
	    parent.activity.resultChanged = true;
	    parent.activity.finishing = true;
		parent.activity.finish();
	}

	@Override
	public void onSecondButton() {
		String progressMessage = parent.activity.getString(R.string.progress_spinner_deleting_series_part);
		new DeleteSeriesPartTask(this, c, parent.activity.findViewById(R.id.progressSpinnerLayout), progressMessage, 100).execute();
	}

	@Override
	public void onThirdButton() {
		String progressMessage = parent.activity.getString(R.string.progress_spinner_deleting_series);
		new DeleteWholeSeriesTask(this, c, parent.activity.findViewById(R.id.progressSpinnerLayout), progressMessage, 100).execute();
	}

	RecurringDeleteDialogCallback(DeleteButtonClickListener parent, View anchorView, int beepResId, Context c) {
		super(anchorView, beepResId);
		this.parent = parent;
		this.c = c;
	}
}
