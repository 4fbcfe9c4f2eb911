/*
 * Swaps the forward-arrow image to its pressed drawable on touch down and restores the normal
 * drawable on up or cancel, as press feedback for the go-to popup's forward arrows.
 */
package com.galletro.penocle.androidactivities;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galletro.penocletrial.R;

class ForwardArrowTouchListener implements View.OnTouchListener {

	final GoToWeekPopup goToWeekPopup;
	
	ForwardArrowTouchListener(GoToWeekPopup goToWeekPopup) {
		this.goToWeekPopup = goToWeekPopup;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			((ImageView) v).setImageResource(R.drawable.forward_button_pressed);
		else if (event.getAction() == MotionEvent.ACTION_CANCEL
				|| event.getAction() == MotionEvent.ACTION_UP)
			((ImageView) v).setImageResource(R.drawable.go_to_forward_button);

		// Returning false leaves the event unconsumed, so the arrow's click listener still runs.
		return false;
	}

}
