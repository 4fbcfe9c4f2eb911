/*
 * Shows a pressed look on a dial cell while it is touched.
 */
package com.galletro.penocle;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.galletro.penocletrial.R;

class DialTouchListener implements OnTouchListener {
	final NotificationTimePicker picker;

	DialTouchListener(NotificationTimePicker picker) {
		this.picker = picker;
	}	

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			v.setBackgroundResource(R.drawable.time_dial_pressed);
		else if (event.getAction() == MotionEvent.ACTION_CANCEL
				|| event.getAction() == MotionEvent.ACTION_UP) {
			// On release or cancel the cell goes back to the highlighted look if it is the
			// picker's current selection, so a press never clears the highlight.
			if (v == picker.selectedDialCell)
				v.setBackgroundResource(R.drawable.time_cell_pressed);
			else
				v.setBackgroundResource(R.drawable.time_cell_unpressed);
		}

		// Unconsumed, so the click listener still picks the cell.
		return false;
	}
}
