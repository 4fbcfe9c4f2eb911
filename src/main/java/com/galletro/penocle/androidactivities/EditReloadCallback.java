/*
 * The first button shows the close warning using the activity's stored saveState. The second
 * copies the task into editedTask and leaves through closeAndReturn without any warning.
 */
package com.galletro.penocle.androidactivities;

import android.view.View;

import com.galletro.penocle.AlertDialogWindow;
import com.galletro.penocle.PenocleUtil;

class EditReloadCallback extends AlertDialogWindow {
	EditActivityAA activity;

	@Override
	public void onFirstButton() {
		activity.showCloseWarning(activity.saveState);
	}

	@Override
	public void onSecondButton() {
		PenocleUtil.copyNoteInto(activity.task, activity.editedTask);
		activity.closeAndReturn();
	}

	EditReloadCallback(EditActivityAA activity, View anchorView, int beepResId) {
		super(anchorView, beepResId);
		this.activity = activity;
	}
}
