/*
 * Saves the edited activity at an index in a background step behind a spinner, then closes the
 * editor. Unlike the plain save, it copies editedTask's series id onto the task for the save. It
 * then keeps the task object that saveActivity returns and clears that object's series id.
 */
package com.galletro.penocle.androidactivities;

import android.content.Context;
import android.view.View;

import com.galletro.penocle.ProgressSpinnerTask;

class ReplaceActivityTask extends ProgressSpinnerTask {
	final EditActivityAA activity;
	final int targetIndex;
	
	@Override
	public void setBusy(boolean busy) {
		activity.finishLocked = busy;
	}

	@Override
	public boolean isBusy() {
		return activity.finishLocked;
	}

	@Override
	protected Object performInBackground(String... message) {
		activity.task.setSeriesId(activity.editedTask.getSeriesId());
		activity.task = activity.taskStore.saveActivity(activity.task, targetIndex);
		activity.task.setSeriesId(null);
		return true; //everything passed
	}

	@Override
	public void onFinished() {
		activity.noteTab.setUndoEnabled(false);
		activity.task.setHidden(false);
		activity.busy = true;
		activity.finish();
	}

	ReplaceActivityTask(EditActivityAA activity, Context c, View layout, String progressMessage, int progressMessageResId, int indexCode) {
		super(c, layout, progressMessage, progressMessageResId);
		this.activity = activity;
		this.targetIndex = indexCode;
	}

}
