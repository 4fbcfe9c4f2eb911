/*
 * Swaps a back-arrow image between its pressed and normal drawables as a finger goes down and then
 * lifts or cancels the touch.
 */
package com.galletro.penocle.androidactivities;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galletro.penocletrial.R;

class BackButtonTouchListener implements View.OnTouchListener {
	
	final GoToDayPopup controller;
	
	BackButtonTouchListener(GoToDayPopup controller) {
		this.controller = controller;
	}

	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			((ImageView)v).setImageResource(R.drawable.back_button_pressed);
		} else if(event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
			((ImageView)v).setImageResource(R.drawable.go_to_back_button);
		}
		// Returning false leaves the event unconsumed, so the view's click listener still fires
		// after this visual feedback.
		return false;
	}

}
