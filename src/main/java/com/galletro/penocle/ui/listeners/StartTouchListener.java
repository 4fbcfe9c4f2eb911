/*
 * Forwards touches to highlightOnTouch with selectedStartMinute. Returning false keeps the view's
 * click handling working.
 */
package com.galletro.penocle.ui.listeners;

import android.view.MotionEvent;
import android.view.View;

class StartTouchListener implements View.OnTouchListener {
	
	//common view fields
	final TimePropertiesEditor owner;
	
	StartTouchListener(TimePropertiesEditor parentEditor) {
		owner = parentEditor;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		owner.highlightOnTouch(view, event, owner.selectedStartMinute);
		return false;
	}
}
