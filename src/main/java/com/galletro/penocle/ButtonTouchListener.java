/*
 * Swaps a picker button between its selected and plain backgrounds as a touch goes down, then ends
 * or is cancelled.
 */
package com.galletro.penocle;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class ButtonTouchListener implements OnTouchListener {
	final NotificationTimePicker picker;

	ButtonTouchListener(NotificationTimePicker picker) {
		this.picker = picker;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			picker.setSelectedBackground(v);
		else if (event.getAction() == MotionEvent.ACTION_CANCEL
				|| event.getAction() == MotionEvent.ACTION_UP)
			picker.setUnselectedBackground(v);

		// Returning false leaves the event unconsumed, so the button's click listener still fires.
		return false;
	}
}
