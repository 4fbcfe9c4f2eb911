/*
 * Swaps the forward arrow's image while it is touched: the pressed image on touch-down, and the
 * normal image on lift or cancel. The view must be an ImageView, or the cast throws.
 */
package com.galletro.penocle.androidactivities;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;

import com.galletro.penocletrial.R;

class ForwardButtonTouchListener2 implements OnTouchListener {

	private final GoToMonthPopupListener dialog;

	ForwardButtonTouchListener2(GoToMonthPopupListener dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// set button to pressed (darker)
			ImageView forwardButton = (ImageView) v;
			// Only the exact DOWN, UP and CANCEL codes change the image; MOVE events leave it as
			// is.
			forwardButton.setImageResource(R.drawable.forward_button_pressed);
		} else if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
			// set button to unpressed (lighter)
			ImageView forwardButton = (ImageView) v;
			forwardButton.setImageResource(R.drawable.go_to_forward_button);
		}
		// Returning false keeps the event flowing to the view's click handling.
		return false;
	}
}
