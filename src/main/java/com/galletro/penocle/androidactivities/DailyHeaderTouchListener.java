/*
 * Applies the activity's add-button pressed style on touch down and restores the normal style on
 * up or cancel. Returning false keeps the event from being consumed, so clicks on the view still
 * fire.
 */
package com.galletro.penocle.androidactivities;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class DailyHeaderTouchListener implements OnTouchListener {
	DailyNotEditableAA activity;
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.setAddButtonPressed(v);
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
			activity.setAddButtonNormal(v);
		}
		return false;
	}
	
	DailyHeaderTouchListener(DailyNotEditableAA activity) {
		this.activity = activity;
	}
}
