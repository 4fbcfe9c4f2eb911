/*
 * Handles the first button of a cancel dialog by saving through trySave mode 6. A negative result
 * leaves the editor open; otherwise the editor closes, and resultChanged is set when the result is
 * positive.
 */
package com.galletro.penocle.androidactivities;

import android.view.View;

import com.galletro.penocle.AlertDialogWindow;

//alert dialog listeners
class EditCancelCallback extends AlertDialogWindow {
	EditActivityAA activity;

	@Override
	public void onFirstButton() {
		int result = activity.trySave(6);
		if (result > -1) {
    		if (result > 0) {
    			activity.resultChanged = true;
    		}
    		activity.finishing = true;
    		activity.finish();
		}
	}

	EditCancelCallback(EditActivityAA activity, View anchorView, int beepResId) {
		super(anchorView, beepResId);
		this.activity = activity;
	}

}
