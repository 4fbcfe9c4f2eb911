/*
 * Tints a touched view with the pressed colour on touch-down, and resets it to the common calendar
 * background on lift or cancel. Both colours are read from the popup's calendar resources on each
 * event.
 */
package com.galletro.penocle.androidactivities;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.galletro.penocletrial.R;

class PressedColorTouchListener implements OnTouchListener {

	private final GoToMonthPopupListener host;

	PressedColorTouchListener(GoToMonthPopupListener host) {
		this.host = host;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// set color to pressed
			v.setBackgroundColor(host.calendar.getResources().getColor(R.color.pressed_color));
		} else if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
			// reset to normal
			v.setBackgroundColor(host.calendar.getResources().getColor(R.color.calendar_common_background));
		}
		// Returning false lets the view's click listener still receive the tap.
		return false;
	}
}
