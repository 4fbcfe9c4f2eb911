/*
 * Dismissing this dialog always clears the editor's confirmed flag. The first button clears it
 * only when keepOpen was passed in, so keepOpen decides whether that button alone releases the
 * guard.
 */
package com.galletro.penocle.androidactivities;

import android.view.View;

import com.galletro.penocle.AlertDialogWindow;

class EditDialogCallback extends AlertDialogWindow {
	EditActivityAA activity;
	boolean keepOpen;

	@Override
	public void onDismiss() {
		activity.confirmed = false;
	}

	@Override
	public void onFirstButton() {
		if (keepOpen) {
			activity.confirmed = false;
		}
	}

	EditDialogCallback(EditActivityAA activity, View anchorView, int beepResId, boolean keepOpen) {
		super(anchorView, beepResId);
		this.activity = activity;
		this.keepOpen = keepOpen;
	}

}
