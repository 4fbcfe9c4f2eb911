/*
 * Shows a pressed state on a daily-view header label by recolouring its text during the touch,
 * then restoring the header text colour on up or cancel.
 */
package com.galletro.penocle.androidactivities;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galletro.penocletrial.R;

class HeaderTextTouchListener implements View.OnTouchListener {

	final DailyNotEditableAA activity;

	HeaderTextTouchListener(DailyNotEditableAA activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Pressed text takes the common background colour.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			((TextView)v).setTextColor(activity.getResources().getColor(R.color.calendar_common_background));
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
			((TextView)v).setTextColor(activity.getResources().getColor(R.color.calendar_header_text_color));
		}
		// False keeps the touch available to the label's click listener.
		return false;
	}
}
