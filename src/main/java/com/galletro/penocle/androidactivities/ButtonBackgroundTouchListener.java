/*
 * Gives a button pressed feedback by showing the selected background on touch down and the plain
 * one again on up or cancel.
 */
package com.galletro.penocle.androidactivities;

import android.view.MotionEvent;
import android.view.View;

import com.galletro.penocletrial.R;

class ButtonBackgroundTouchListener implements View.OnTouchListener {
	
	final GoToDayPopup controller;
	
	ButtonBackgroundTouchListener(GoToDayPopup controller) {
		this.controller = controller;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setBackgroundResource(R.drawable.bg_button_selected);
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
			v.setBackgroundResource(R.drawable.bg_button);
		}
		// The event is not consumed, so the button's click handler still runs.
		return false;
	}

}
