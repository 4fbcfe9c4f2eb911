package com.galletro.penocle.androidactivities;

import android.view.MotionEvent;
import android.view.View;

/** Dims a view while it is pressed and restores it when the touch is
released or cancelled. */
class MonthButtonPressListener implements View.OnTouchListener {

	final CalendarMonthAA monthActivity;

	MonthButtonPressListener(CalendarMonthAA monthActivity) {
		this.monthActivity = monthActivity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			monthActivity.setCellTextDim(v);
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL
				|| event.getAction() == MotionEvent.ACTION_UP) {
			monthActivity.setCellTextNormal(v);
		}

		// Returning false leaves the event unconsumed, so the view's own click handling still runs
		// after dimming.
		return false;
	}

}
