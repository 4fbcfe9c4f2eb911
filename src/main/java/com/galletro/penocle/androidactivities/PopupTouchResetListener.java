package com.galletro.penocle.androidactivities;

import android.view.MotionEvent;
import android.view.View;

/**
Passes every touch on to stopSoundIfIdle(false) without consuming it
*/
class PopupTouchResetListener implements View.OnTouchListener {
	final PopupNotificationAA popup;
	PopupTouchResetListener(PopupNotificationAA popup) { this.popup = popup; }
	// fires on all touch events
	@Override public boolean onTouch(View v, MotionEvent event) {
		popup.stopSoundIfIdle(false);
		// Returning false lets the view's own click handling still receive each touch.
		return false;
	}
}
