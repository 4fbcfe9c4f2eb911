/*
 * Feeds each touch to the editor's highlightOnTouch with selectedFinishHour. It returns false so
 * the view's click handling still runs.
 */
package com.galletro.penocle.ui.listeners;

import android.view.MotionEvent;
import android.view.View;

class EndTouchListener implements View.OnTouchListener {
	
	//common view fields
	final TimePropertiesEditor owner;
	
	EndTouchListener(TimePropertiesEditor parentEditor) {
		owner = parentEditor;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		owner.highlightOnTouch(view, event, owner.selectedFinishHour);
		return false;
	}
}
