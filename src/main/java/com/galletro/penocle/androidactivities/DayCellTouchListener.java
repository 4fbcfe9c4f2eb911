/*
 * Gives a day cell in the go-to-day popup a pressed background colour on touch down and restores
 * the calendar background colour on up or cancel.
 */
package com.galletro.penocle.androidactivities;

import android.view.MotionEvent;
import android.view.View;

import com.galletro.penocletrial.R;

class DayCellTouchListener implements View.OnTouchListener {
	
	final GoToDayPopup controller;
	
	DayCellTouchListener(GoToDayPopup controller) {
		this.controller = controller;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setBackgroundColor(controller.activity.getResources().getColor(R.color.pressed_color));
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
			v.setBackgroundColor(controller.activity.getResources().getColor(R.color.calendar_common_background));
		}
		// The touch is not consumed, so the cell's click listener still picks the day.
		return false;
	}

}
