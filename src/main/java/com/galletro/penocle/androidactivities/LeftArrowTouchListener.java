/*
 * Gives the search screen's left paging arrow a pressed look. On touch-down the ImageView shows a
 * transparent image, and on release or cancel the left arrow image comes back.
 */
package com.galletro.penocle.androidactivities;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galletro.penocletrial.R;

class LeftArrowTouchListener implements View.OnTouchListener {

	final SearchAA activity;

	LeftArrowTouchListener(SearchAA activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			((ImageView) view)
					.setImageResource(R.drawable.transparent60x60);
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL
				|| event.getAction() == MotionEvent.ACTION_UP) {
			((ImageView) view).setImageResource(R.drawable.arrow_left);
		}
		// Returning false leaves the touch unconsumed, so the view's normal click handling still
		// receives the event.
		return false;
	}
}
