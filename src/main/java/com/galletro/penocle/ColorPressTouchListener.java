/*
 * Gives a plus or minus button a pressed colour while a finger is down and restores the plate
 * colour on release or cancel. Other code also resets these buttons to the plate colour.
 */
package com.galletro.penocle;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.galletro.penocletrial.R;

class ColorPressTouchListener implements OnTouchListener {
	final NotificationTimePicker picker;

	ColorPressTouchListener(NotificationTimePicker picker) {
		this.picker = picker;
	}	

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			v.setBackgroundColor(picker.context.getResources().getColor(R.color.transparent_pressed_color));
		else if (event.getAction() == MotionEvent.ACTION_CANCEL
				|| event.getAction() == MotionEvent.ACTION_UP)
			v.setBackgroundColor(picker.context.getResources().getColor(R.color.time_plate_color));

		// Returning false keeps the view's click handling working, so the digit or period still
		// steps.
		return false;
	}
}
