/*
 * Swaps an arrow button's image for a transparent one while a finger is down, and restores the
 * right-arrow image on release or cancel.
 */
package com.galletro.penocle;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galletro.penocletrial.R;

class ArrowButtonTouchListener2 implements View.OnTouchListener {
	final CalendarPopup cal;
	ArrowButtonTouchListener2(CalendarPopup cal) {
		this.cal = cal;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			((ImageView) v).setImageResource(R.drawable.transparent60x60);
		} else if(event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP){
			((ImageView) v).setImageResource(R.drawable.arrow_right);
		}
		// Returning false leaves the event unconsumed, so the view's click handling still runs.
		return false;
	}
}
