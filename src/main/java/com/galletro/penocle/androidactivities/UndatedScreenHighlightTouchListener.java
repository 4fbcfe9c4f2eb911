/*
 * Delegates a panel's pressed look to the undated screen. It calls setPanelPressed on touch-down
 * and setPanelUnpressed on lift or cancel.
 */
package com.galletro.penocle.androidactivities;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class UndatedScreenHighlightTouchListener implements OnTouchListener {

	private final UndatedScreenAA undatedScreen;

	UndatedScreenHighlightTouchListener(UndatedScreenAA undatedScreen) {
		this.undatedScreen = undatedScreen;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			undatedScreen.setPanelPressed(v);
		} else if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
			undatedScreen.setPanelUnpressed(v);
		}
		// Not consuming the event keeps the panel's click handling working.
		return false;
	}
}
