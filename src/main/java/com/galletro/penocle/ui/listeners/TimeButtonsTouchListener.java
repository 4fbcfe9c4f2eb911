/*
 * Gives the three start date plates a shared pressed look. A touch on the view this listener is
 * attached to paints all three plates, and release or cancel restores them. It returns false so
 * clicks still reach the view's click listener.
 */
package com.galletro.penocle.ui.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.galletro.penocletrial.R;

class TimeButtonsTouchListener implements View.OnTouchListener {
	
	//common view fields
	final TimePropertiesEditor owner;
	
	TimeButtonsTouchListener(TimePropertiesEditor parentEditor) {
		owner = parentEditor;
	}
	
	@Override
	public boolean onTouch(View button, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// No pressed color is shown while the picker flag is set.
			if (!owner.getPickerFlag()) {
				owner.startDatePlate1.setBackgroundColor(owner.rootView2.getResources().getColor(R.color.transparent_pressed_color));
				owner.startDatePlate2.setBackgroundColor(owner.rootView2.getResources().getColor(R.color.transparent_pressed_color));
				owner.startDatePlate3.setBackgroundColor(owner.rootView2.getResources().getColor(R.color.transparent_pressed_color));
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
			// Restoring is not gated by the flag, so plates painted before a picker opened still
			// go back to the plate color.
			owner.startDatePlate1.setBackgroundColor(owner.rootView2.getResources().getColor(R.color.time_plate_color));
			owner.startDatePlate2.setBackgroundColor(owner.rootView2.getResources().getColor(R.color.time_plate_color));
			owner.startDatePlate3.setBackgroundColor(owner.rootView2.getResources().getColor(R.color.time_plate_color));
		}
		return false;
	}
}
