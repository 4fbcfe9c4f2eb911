/*
 * Saves through trySave, with mode 3 for the first button and mode 7 for the second, then closes
 * the editor. A negative result keeps the editor open. Zero closes it without a changed result,
 * and a positive result also sets resultChanged.
 */
package com.galletro.penocle.androidactivities;

import android.view.View;

import com.galletro.penocle.AlertDialogWindow;

class EditActionCallback extends AlertDialogWindow {
	EditActivityAA activity;

	@Override
	public void onFirstButton() {
    	int result = activity.trySave(3);
    	if (result > -1) {
    		if (result > 0) {
    			activity.resultChanged = true;
    		}
    		activity.finishing = true;
    		activity.finish();
    	}
	}

	@Override
	public void onSecondButton() {
    	int result = activity.trySave(7);
    	if (result > -1) {
    		if (result > 0) {
    			activity.resultChanged = true;
    		}
    		activity.finishing = true;
    		activity.finish();
    	}
	}

	EditActionCallback(EditActivityAA activity, View anchorView, int beepResId) {
		super(anchorView, beepResId);
		this.activity = activity;
	}

}
