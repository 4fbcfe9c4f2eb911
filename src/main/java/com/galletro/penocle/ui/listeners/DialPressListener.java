/*
 * Forwards touches on a view to its owning popup, selecting the view on a down event and
 * unselecting it on up or cancel.
 */
package com.galletro.penocle.ui.listeners;

import android.view.MotionEvent;
import android.view.View;

class DialPressListener implements View.OnTouchListener {

	final NotificationPopup owner;

	DialPressListener(NotificationPopup owner) {
		this.owner = owner;
	}
	@Override
	public boolean onTouch(View touchView, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			owner.selectButton(touchView);
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
			owner.unselectButton(touchView);
		}
		// Returning false leaves the event unconsumed, so click handling on the view still runs.
		return false;
	}

}
