/*
 * Shows a pressed back icon on the touched view on touch-down and restores the normal back icon on
 * release or cancel; returning false leaves the click to run.
 */
package com.galletro.penocle.androidactivities;

import android.view.MotionEvent;
import android.view.View;

class CalendarMonthDayTouchListener implements View.OnTouchListener {

	final CalendarMonthAA calendar;
	
	CalendarMonthDayTouchListener(CalendarMonthAA c) {
		calendar = c;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			calendar.setBackPressedIcon(v);
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL
				|| event.getAction() == MotionEvent.ACTION_UP) {
			calendar.setBackIcon(v);
		}
		
        return false;
	}

}
