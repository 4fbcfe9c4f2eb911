/*
 * Shows the pressed forward icon on touch-down and the normal one on release or cancel, through
 * the month calendar; returning false lets the click still fire.
 */
package com.galletro.penocle.androidactivities;

import android.view.MotionEvent;
import android.view.View;

class CalendarMonthWeekTouchListener implements View.OnTouchListener {

	final CalendarMonthAA calendar;
	
	CalendarMonthWeekTouchListener(CalendarMonthAA c) {
		calendar = c;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			calendar.setForwardPressedIcon(v);
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL
				|| event.getAction() == MotionEvent.ACTION_UP) {
			calendar.setForwardIcon(v);
		}
		
        return false;
	}

}
