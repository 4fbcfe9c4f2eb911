/*
 * Lets the week activity draw a view as pressed on touch down and as a plain button on up or
 * cancel.
 */
package com.galletro.penocle.androidactivities;

import android.view.MotionEvent;
import android.view.View;

class WeekButtonPressListener implements View.OnTouchListener {

	final CalendarWeekAA weekActivity;
	
	WeekButtonPressListener(CalendarWeekAA weekActivity) {
		this.weekActivity = weekActivity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			weekActivity.showWeekViewPressed(v);
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL
				|| event.getAction() == MotionEvent.ACTION_UP) {
			weekActivity.showWeekViewButton(v);
		}

		// Returning false leaves the event unconsumed, so the click handling on the same view
		// still runs.
		return false;
	}

}
