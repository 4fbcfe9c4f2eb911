/*
 * Moves the search results forward one 100-item page and reruns the search from the top of the
 * list.
 */
package com.galletro.penocle.androidactivities;

import android.view.View;

class NextPageClickListener implements View.OnClickListener {

	final SearchAA activity;

	NextPageClickListener(SearchAA activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Advances only while items remain beyond this page: page 2 with 250 items gives 200 <
		// 250, so the search moves on; with 200 items it stops.
		if ((activity.pageNumber * 100) < activity.totalItems) {
			activity.lastPosition = 0;
			activity.pageNumber++;
			activity.runSearch(true);
		}
	}
}
