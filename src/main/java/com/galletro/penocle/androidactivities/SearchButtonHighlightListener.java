/*
 * Highlights a search-screen button while it is held by swapping its background to the selected
 * drawable. It puts the plain button background back on lift or cancel.
 */
package com.galletro.penocle.androidactivities;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.galletro.penocletrial.R;

class SearchButtonHighlightListener implements OnTouchListener {

	private final SearchAA searchAA;

	SearchButtonHighlightListener(SearchAA sAA) {
		searchAA = sAA;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// set color to pressed (highlighted)
			v.setBackgroundResource(R.drawable.bg_button_selected);
		} else if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
			// reset to normal color
			v.setBackgroundResource(R.drawable.bg_button);
		}
		// Unconsumed, so the button's click listener still runs after the highlight change.
		return false;
	}
}
