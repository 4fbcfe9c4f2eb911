/*
 * Handles the search button: it always hides the keyboard first. Then, when optionsOpen is 0, it
 * runs a fresh search from the first page; otherwise it calls expandOptions.
 */
package com.galletro.penocle.androidactivities;

import android.view.View;
import android.view.View.OnClickListener;

class SearchClickListener implements OnClickListener {

	private final SearchAA searchAA;

	SearchClickListener(SearchAA sAA) {
		searchAA = sAA;
	}

	@Override
	public void onClick(View v) {
		searchAA.hideKeyboard();
		if (searchAA.optionsOpen == 0) {
			// reset paging to page 1
			searchAA.lastPosition = 0;
			searchAA.pageNumber = 1;

			// perform search
			searchAA.runSearch(false);
		} else {
			searchAA.expandOptions();
		}
	}
}
