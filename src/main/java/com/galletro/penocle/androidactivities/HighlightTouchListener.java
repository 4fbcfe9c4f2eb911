/*
 * Swaps a view's background to its selected drawable on touch down and back to the plain button
 * drawable on up or cancel, as press feedback for the current-week control.
 */
package com.galletro.penocle.androidactivities;

import android.view.MotionEvent;
import android.view.View;

import com.galletro.penocletrial.R;

class HighlightTouchListener implements View.OnTouchListener {

	final GoToWeekPopup goToWeekPopup;
	
	HighlightTouchListener(GoToWeekPopup goToWeekPopup) {
		this.goToWeekPopup = goToWeekPopup;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			v.setBackgroundResource(R.drawable.bg_button_selected);
		else if (event.getAction() == MotionEvent.ACTION_CANCEL
				|| event.getAction() == MotionEvent.ACTION_UP)
			v.setBackgroundResource(R.drawable.bg_button);

		// Returning false leaves the event unconsumed, so the view's click listener still fires.
		return false;
	}
}
