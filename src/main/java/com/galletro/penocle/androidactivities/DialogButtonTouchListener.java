/*
 * Gives a dialog button pressed feedback by swapping its background drawable on touch-down, and
 * restores the normal background on lift or cancel.
 */
package com.galletro.penocle.androidactivities;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.galletro.penocletrial.R;

class DialogButtonTouchListener implements OnTouchListener {

	private final GoToMonthPopupListener dialog;

	DialogButtonTouchListener(GoToMonthPopupListener dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// set button to pressed (darker)
			v.setBackgroundResource(R.drawable.bg_button_selected);
		} else if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
			// set button to unpressed (lighter)
			v.setBackgroundResource(R.drawable.bg_button);
		}
		// Not consuming the touch lets the button's click listener still fire.
		return false;
	}
}
