/*
 * Three-button dialog over EditActivityAA: each button calls trySave with its own code, and on a
 * non-negative result sets finishing and finishes the activity, also setting resultChanged when
 * the result is positive.
 */
package com.galletro.penocle.androidactivities;

import android.view.View;

import com.galletro.penocle.AlertDialogWindow;

class EditActivityChoicePicker extends AlertDialogWindow {
	final EditActivityAA popup;
	EditActivityChoicePicker(EditActivityAA popup, View container, int privacySetting) {
		super(container, privacySetting);
		this.popup = popup;
	}

	@Override public void onFirstButton() {
		int result = popup.trySave(3);
		// A negative result leaves the edit open with nothing flagged; result 0 finishes without
		// resultChanged, and result 2 finishes with it.
		if(result > -1) {
			if(result > 0) popup.resultChanged = true;
			popup.finishing = true;
			popup.finish();
		}
	}

	@Override public void onSecondButton() {
		int result = popup.trySave(5);
		if(result > -1) {
			if(result > 0) popup.resultChanged = true;
			popup.finishing = true;
			popup.finish();
		}
	}

	@Override public void onThirdButton() {
		int result = popup.trySave(4);
		if(result > -1) {
			if(result > 0) popup.resultChanged = true;
			popup.finishing = true;
			popup.finish();
		}
	}

}
