/*
 * Swaps the touched view's background to a selected drawable when a finger goes down, and back to
 * the normal drawable on release or cancel, giving pressed feedback.
 */
package com.galletro.penocle.androidactivities;

import android.view.MotionEvent;
import android.view.View;

import com.galletro.penocletrial.R;

class ButtonTouchListener implements View.OnTouchListener {

	final ContactDeveloperPopup popup;
	
	ButtonTouchListener(ContactDeveloperPopup a) {
		this.popup = a;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setBackgroundResource(R.drawable.bg_button_selected);
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL
				|| event.getAction() == MotionEvent.ACTION_UP) {
			v.setBackgroundResource(R.drawable.bg_button);
		}
		// Returning false leaves the event unconsumed, so the view's own click handling still runs
		// after the background change.
		return false;
	}

}
