/*
 * Makes the search field's cursor visible on any touch. It returns false, so the field still
 * handles the touch for focus and editing.
 */
package com.galletro.penocle.androidactivities;

import android.view.MotionEvent;
import android.view.View;

class SearchTextTouchListener implements View.OnTouchListener {

	final SearchAA activity;

	SearchTextTouchListener(SearchAA activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.searchTextField.setCursorVisible(true);
		return false;
	}
}
