/*
 * Gives more-menu entries pressed feedback by setting a pressed colour on touch-down and the
 * common calendar background on release or cancel.
 */
package com.galletro.penocle.androidactivities;

import android.view.MotionEvent;
import android.view.View;

import com.galletro.penocletrial.R;

class MenuTouchListener implements View.OnTouchListener {
	
	final CalendarMonthMoreMenuClickListener menu;
	
	MenuTouchListener(CalendarMonthMoreMenuClickListener menu) {
		this.menu = menu;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setBackgroundResource(R.color.pressed_color);
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL
				|| event.getAction() == MotionEvent.ACTION_UP) {
			v.setBackgroundResource(R.color.calendar_common_background);
		}
		
		// False leaves the event unconsumed, so the entry's click listener still runs.
		return false;
	}

}
