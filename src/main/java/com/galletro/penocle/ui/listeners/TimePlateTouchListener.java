/*
 * Gives a touched plate a pressed color on down and restores the plate color on up or cancel. It
 * returns false so the view's click listener still fires.
 */
package com.galletro.penocle.ui.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.galletro.penocletrial.R;

class TimePlateTouchListener implements View.OnTouchListener {
	
	//common view fields
	final TimePropertiesEditor owner;
	
	TimePlateTouchListener(TimePropertiesEditor parentEditor) {
		owner = parentEditor;
	}
	
	@Override
	public boolean onTouch(View button, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The pressed color is skipped while the picker flag is set, but the reset below is
			// not.
			if (!owner.getPickerFlag()) button.setBackgroundColor(owner.rootView2.getResources().getColor(R.color.transparent_pressed_color));
		}
		else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
			button.setBackgroundColor(owner.rootView2.getResources().getColor(R.color.time_plate_color));
		}
		return false;
	}
}
