/*
 * Passes each touch on the minus control to the owner's highlightOnTouch together with the
 * selected minute dial, and never consumes the event.
 */
package com.galletro.penocle.ui.listeners;

import android.view.MotionEvent;
import android.view.View;

class MinusDigitTouchListener implements View.OnTouchListener {

	final NotificationPopup owner;

	MinusDigitTouchListener(NotificationPopup owner) {
		this.owner = owner;
	}
	@Override
	public boolean onTouch(View touchView, MotionEvent event) {
		owner.highlightOnTouch(touchView, event, owner.selectedMinuteDial);
		return false;
	}

}
