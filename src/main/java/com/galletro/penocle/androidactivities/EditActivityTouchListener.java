/*
 * Gives an editor button pressed feedback: the selected background on touch down unless a dialog
 * is pending, and the unselected one on up or cancel. Returning false lets the click listener
 * still fire.
 */
package com.galletro.penocle.androidactivities;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class EditActivityTouchListener implements OnTouchListener {
	EditActivityAA activity;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && !activity.confirmed) {
			activity.setSelectedBackground(v);
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
			activity.setUnselectedBackground(v);
		}
		return false;
	};

	EditActivityTouchListener(EditActivityAA activity) {
		this.activity = activity;
	}
	
}
