/*
 * Passes each touch on the plus control to the owner's highlightOnTouch together with the selected
 * hour dial, and never consumes the event.
 */
package com.galletro.penocle.ui.listeners;

import android.view.MotionEvent;
import android.view.View;

class PlusDigitTouchListener implements View.OnTouchListener {

	final NotificationPopup owner;

	PlusDigitTouchListener(NotificationPopup owner) {
		this.owner = owner;
	}
	@Override
	public boolean onTouch(View touchView, MotionEvent event) {
		owner.highlightOnTouch(touchView, event, owner.selectedHourDial);
		return false;
	}

}
