/*
 * Handles the two-button delete dialog for an activity outside any series. The first button
 * deletes the task, marks the result as changed and closes the editor. Dismissal clears confirmed,
 * so the delete button can open a dialog again.
 */
package com.galletro.penocle.androidactivities;

import android.view.View;

import com.galletro.penocle.AlertDialogWindow;

class DeleteSingleActivityDialogCallback extends AlertDialogWindow {
	DeleteButtonClickListener parent;

	@Override
	public void onFirstButton() {
		parent.activity.taskStore.deleteActivity(parent.activity.task);
    	parent.activity.task = null;
    	parent.activity.resultChanged = true;
    	parent.activity.finishing = true;
    	parent.activity.finish();
	}

	@Override
	public void onDismiss() {
		parent.activity.confirmed = false;
	}

	DeleteSingleActivityDialogCallback(DeleteButtonClickListener parent, View anchorView, int beepResId) {
		super(anchorView, beepResId);
		this.parent = parent;
	}
	
}
