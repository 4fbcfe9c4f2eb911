/*
 * Maps horizontal swipes on the daily view to stepping the daily activity one day back or forward,
 * and ignores taps, through the base swipe listener's callbacks.
 */
package com.galletro.penocle.androidactivities;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.galletro.penocle.SwipeTouchListener;

class DailyGestureListener extends SwipeTouchListener {

	final DailyNotEditableAA dailyActivity;

	DailyGestureListener(DailyNotEditableAA da, Context context) {
		super(context);
		dailyActivity = da;
	}
	
	/**
	 * Left empty so that a tap does not change the shown day.
	 */
	@Override
	public void onTap(View v, MotionEvent event) {
		// Not handled
	}

	
	@Override
	public void onSwipePrevious() {
		dailyActivity.showPreviousDay();
	}
	
	@Override
	public void onSwipeNext() {
		dailyActivity.showNextDay();
	}

}
