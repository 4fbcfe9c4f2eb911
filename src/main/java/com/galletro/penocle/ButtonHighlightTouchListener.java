package com.galletro.penocle;

import android.view.MotionEvent;
import android.view.View;

/**
 * 
 * Handles the touch events for the edit views 
 * "save", "cancel" buttons 
 * (highlight changes)
 * 
 *
 */
class ButtonHighlightTouchListener implements View.OnTouchListener {
	
	final TimePopupClickListener owner;
	
	ButtonHighlightTouchListener(TimePopupClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {		
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
		    owner.highlight(v);
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL ||
				event.getAction() == MotionEvent.ACTION_UP) {
		    owner.unhighlight(v);
		}
		// Returning false leaves the event unconsumed, so the button's click listener still fires.
		return false;
	}

}
