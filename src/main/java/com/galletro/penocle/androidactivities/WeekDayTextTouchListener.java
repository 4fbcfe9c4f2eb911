/*
 * Gives a week-day text view press feedback: on touch down its text takes the calendar background
 * colour, and on up or cancel the header text colour comes back.
 */
package com.galletro.penocle.androidactivities;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galletro.penocletrial.R;

class WeekDayTextTouchListener implements View.OnTouchListener {

	final CalendarWeekAA weekActivity;

	WeekDayTextTouchListener(CalendarWeekAA weekActivity) {
		this.weekActivity = weekActivity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			((TextView) v).setTextColor(weekActivity.getResources().getColor(
					R.color.calendar_common_background));
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL
				|| event.getAction() == MotionEvent.ACTION_UP) {
			((TextView) v).setTextColor(weekActivity.getResources().getColor(
					R.color.calendar_header_text_color));
		}

		// Returning false leaves the event unconsumed, so the click listener still receives the
		// tap.
		return false;
	}
}
