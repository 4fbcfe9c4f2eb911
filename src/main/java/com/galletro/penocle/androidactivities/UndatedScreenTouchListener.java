/*
 * Delegates the add button's pressed image to the undated screen. It calls setAddPressedImage on
 * touch-down and setAddNormalImage on lift or cancel.
 */
package com.galletro.penocle.androidactivities;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class UndatedScreenTouchListener implements OnTouchListener {

	private final UndatedScreenAA undatedScreen;

	UndatedScreenTouchListener(UndatedScreenAA undatedScreen) {
		this.undatedScreen = undatedScreen;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			undatedScreen.setAddPressedImage(v);
		} else if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
			undatedScreen.setAddNormalImage(v);
		}
		// Returning false keeps the add button's click listener working.
		return false;
	}
}
