/*
 * Moves the search results back one page and reruns the search from the top of the list.
 */
package com.galletro.penocle.androidactivities;

import android.view.View;

class PreviousPageClickListener implements View.OnClickListener {

	final SearchAA activity;

	PreviousPageClickListener(SearchAA activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Page 1 is the lower bound, so taps there are ignored.
		if (activity.pageNumber > 1) {
			activity.lastPosition = 0;
			activity.pageNumber--;
			activity.runSearch(true);
		}
	}
}
