/*
 * Passes touches to highlightOnTouch with selectedFinishMinute. Returning false leaves the touch
 * unconsumed, so click listeners still fire.
 */
package com.galletro.penocle.ui.listeners;

import android.view.MotionEvent;
import android.view.View;

class ExtraTouchListener implements View.OnTouchListener {
	
	//common view fields
	final TimePropertiesEditor owner;
	
	ExtraTouchListener(TimePropertiesEditor parentEditor) {
		owner = parentEditor;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		owner.highlightOnTouch(view, event, owner.selectedFinishMinute);
		return false;
	}
}
