/*
 * Hands each touch to highlightOnTouch with selectedStartHour. It returns false, so the touch is
 * not consumed and click listeners still run.
 */
package com.galletro.penocle.ui.listeners;

import android.view.MotionEvent;
import android.view.View;

class StartHourDialTouchListener implements View.OnTouchListener {
	
	//common view fields
	final TimePropertiesEditor owner;
	
	StartHourDialTouchListener(TimePropertiesEditor parentEditor) {
		owner = parentEditor;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		owner.highlightOnTouch(view, event, owner.selectedStartHour);
		return false;
	}
}
