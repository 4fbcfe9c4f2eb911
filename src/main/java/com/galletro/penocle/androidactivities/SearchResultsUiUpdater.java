/*
 * Applies a finished search to the search screen; SearchRunnable posts it with runOnUiThread. It
 * binds a new SearchResultsAdapter over searchResults to the list, pads the list by the note
 * gutter width on both sides, shows the results, re-enables the search button and restores the
 * saved scroll position.
 */
package com.galletro.penocle.androidactivities;

import android.widget.ListView;

import com.galletro.penocle.ErrorLog;
import com.galletro.penocle.PenocleUtil;
import com.galletro.penocletrial.R;

class SearchResultsUiUpdater implements Runnable {

	final SearchRunnable searchTask;

	SearchResultsUiUpdater(SearchRunnable searchTask) {
		this.searchTask = searchTask;
	}

	@Override
	public void run() {
		searchTask.activity.resultsList = (ListView) searchTask.activity
				.findViewById(R.id.searchListView);
		int gutter = PenocleUtil.getNoteGutterWidth(searchTask.activity);
		searchTask.activity.resultsList.setPadding(gutter, 0, gutter, 0);
		searchTask.activity.tagList = new SearchResultsAdapter(this,
				searchTask.activity, searchTask.activity.searchResults);
		searchTask.activity.resultsList
				.setAdapter(searchTask.activity.tagList);
		searchTask.activity.showResults();
		// Options collapse only when something was found and the search result carries no query.
		if ((searchTask.activity.totalItems > 0)
				&& (searchTask.activity.searchResult.getQuery() == null)) {
			searchTask.activity.collapseOptions();
		}
		searchTask.activity.enableSearchButton();
		// A failing setSelection is logged instead of propagating, so the adapter and labels set
		// above stay in place.
		try {
			searchTask.activity.resultsList
					.setSelection(searchTask.activity.lastPosition);
		} catch (Exception e) {
			ErrorLog.logException("SearchAA.onActivityResult", e);
		}
	}
}
