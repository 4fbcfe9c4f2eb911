/*
 * Gives a day cell in the go-to-week popup press feedback by changing its background. The colours
 * are read from the popup's activity resources on every event.
 */
package com.galletro.penocle.androidactivities;

import android.view.MotionEvent;
import android.view.View;

import com.galletro.penocletrial.R;

/**
 * Shows the pressed colour on a day cell of the go-to-week grid while touched and restores the
 * common background on release or cancel. Returning false keeps clicks working.
 */
class GoToWeekDayTouchListener implements View.OnTouchListener {
	
	final GoToWeekPopup popup;
	
	GoToWeekDayTouchListener(GoToWeekPopup popup) {
		this.popup = popup;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Move events change nothing, so a finger sliding off the cell keeps the pressed colour
		// until up or cancel.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setBackgroundColor(popup.weekActivity.getResources().getColor(R.color.pressed_color));
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
			v.setBackgroundColor(popup.weekActivity.getResources().getColor(R.color.calendar_common_background));
		}
		return false;
	}

}
