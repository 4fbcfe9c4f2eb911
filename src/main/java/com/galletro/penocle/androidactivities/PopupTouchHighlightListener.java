package com.galletro.penocle.androidactivities;

import android.view.MotionEvent;
import android.view.View;

/**
Highlights a button while it is pressed and removes the highlight when the touch ends.
*/
class PopupTouchHighlightListener implements View.OnTouchListener {
	final PopupNotificationAA popup;
	PopupTouchHighlightListener(PopupNotificationAA popup) {
		this.popup = popup;
	}
	@Override public boolean onTouch(View view, MotionEvent event) {
		// Runs for every touch action, not only down and up.
		popup.stopSoundIfIdle(true);
		if(event.getAction() == MotionEvent.ACTION_DOWN) popup.highlightButton(view);
		else if(event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) popup.unhighlightButton(view);
		// Returning false leaves the event unconsumed, so the view's own press and click handling
		// still runs.
		return false;
	}
}
