/*
 * Delegates a search panel's pressed look to the search activity. It calls highlightPanel on
 * touch-down and unhighlightPanel on lift or cancel, passing the touched view.
 */
package com.galletro.penocle.androidactivities;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class SearchTouchListener implements OnTouchListener {

	private final SearchAA searchAA;

	SearchTouchListener(SearchAA sAA) {
		searchAA = sAA;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			searchAA.highlightPanel(v);
		} else if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
			searchAA.unhighlightPanel(v);
		}
		// Returning false leaves click handling on the panel intact.
		return false;
	}
}
