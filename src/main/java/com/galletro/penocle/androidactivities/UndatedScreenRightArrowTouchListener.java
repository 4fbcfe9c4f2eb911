/*
 * Hides the right paging arrow while it is held by showing a transparent drawable on touch-down.
 * It restores the arrow image on lift or cancel. The view must be an ImageView, or the cast
 * throws.
 */
package com.galletro.penocle.androidactivities;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;

import com.galletro.penocletrial.R;

class UndatedScreenRightArrowTouchListener implements OnTouchListener {

	private final UndatedScreenAA undatedScreen;

	UndatedScreenRightArrowTouchListener(UndatedScreenAA undatedScreen) {
		this.undatedScreen = undatedScreen;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// set color to pressed
			ImageView img = (ImageView) v;
			img.setImageResource(R.drawable.transparent60x60);
		} else if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
			// reset to normal color
			ImageView img = (ImageView) v;
			img.setImageResource(R.drawable.arrow_right);
		}
		// Unconsumed, so the click listener that pages forward still runs.
		return false;
	}
}
