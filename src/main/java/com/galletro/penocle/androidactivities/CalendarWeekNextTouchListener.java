/*
 * Shows the week screen's pressed forward button on touch-down and the normal one on release or
 * cancel; returning false leaves the click to run.
 */
package com.galletro.penocle.androidactivities;

import android.view.MotionEvent;
import android.view.View;

class CalendarWeekNextTouchListener implements View.OnTouchListener {

	final CalendarWeekAA weekView;
	
	CalendarWeekNextTouchListener(CalendarWeekAA s) {
		weekView = s;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			weekView.showForwardButtonPressed(v);
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL
				|| event.getAction() == MotionEvent.ACTION_UP) {
			weekView.showForwardButton(v);
		}
        return false;
	}

}
