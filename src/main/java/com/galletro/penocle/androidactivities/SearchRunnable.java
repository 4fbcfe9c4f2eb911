/*
 * Runs a search for SearchAA, clamps the page number to the result size, takes the requested page
 * in the current sort order and passes it to SearchResultsUiUpdater on the UI thread.
 */
package com.galletro.penocle.androidactivities;

import com.galletro.penocle.ErrorLog;

class SearchRunnable implements Runnable {

	final SearchAA activity;
	final boolean reload;

	SearchRunnable(SearchAA activity, boolean reload) {
		this.activity = activity;
		this.reload = reload;
	}

	@Override
	public void run() {
		try {
			// With reload set, the existing searchResult is reused, and only paging and sorting
			// are redone.
			if (!reload) {
				String[] params = activity.buildSearchParams();
				activity.searchResult = activity.getAppState().searchActivities(
						params);
			}
			activity.totalItems = activity.searchResult.getTotal();
			// Steps back one page if the current page starts past the end: page 3 with 200 items
			// starts at 200 >= 200, so page 2 is used.
			if ((activity.pageNumber > 1)
					&& ((activity.pageNumber - 1) * 100) >= activity.totalItems) {
				activity.pageNumber--;
			}
			activity.searchResults = activity.searchResult.getPageResults(
					activity.sortOrder, activity.pageNumber);
			activity.runOnUiThread(new SearchResultsUiUpdater(this));
		} catch (Exception e) {
			ErrorLog.logException("SearchAA.runSearch", e);
		}
	}
}
