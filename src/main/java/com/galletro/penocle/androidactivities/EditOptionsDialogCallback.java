/*
 * Maps the three dialog buttons, in order, to trySave modes 0, 2 and 1. Each button closes the
 * editor when trySave returns zero or more, and also sets resultChanged when the result is above
 * zero. A negative result leaves the editor open, with nothing changed.
 */
package com.galletro.penocle.androidactivities;

import android.view.View;

import com.galletro.penocle.AlertDialogWindow;

class EditOptionsDialogCallback extends AlertDialogWindow {
	EditActivityAA activity;

	@Override
	public void onFirstButton() {
		int result = activity.trySave(0);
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
		int result = activity.trySave(2);
    	if (result > -1) {
    		if (result > 0) {
    			activity.resultChanged = true;
    		}
    		activity.finishing = true;
    		activity.finish();
    	}
	}

	@Override
	public void onThirdButton() {
		int result = activity.trySave(1);
    	if (result > -1) {
    		if (result > 0) {
    			activity.resultChanged = true;
    		}
    		activity.finishing = true;
    		activity.finish();
    	}
	}

	EditOptionsDialogCallback(EditActivityAA activity, View anchorView, int beepResId) {
		super(anchorView, beepResId);
		this.activity = activity;
	}
	
}
