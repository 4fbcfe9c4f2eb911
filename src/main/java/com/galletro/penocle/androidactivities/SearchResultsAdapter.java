/*
 * List adapter for search results. Its callbacks reach SearchAA through the SearchResultsUiUpdater
 * that created it and that updater's SearchRunnable, marking that a result exists and, on
 * selection, collapsing the options and searching again.
 */
package com.galletro.penocle.androidactivities;

import android.content.Context;

import com.galletro.penocle.SearchResultAdapter;

import java.util.ArrayList;

class SearchResultsAdapter extends SearchResultAdapter {

	final SearchResultsUiUpdater parent;

	SearchResultsAdapter(SearchResultsUiUpdater parent, Context context,
			ArrayList results) {
		super(context, results);
		this.parent = parent;
	}

	@Override
	public void onItemsChanged() {
		parent.searchTask.activity.hasResult = true;
	}

	@Override
	public void onItemSelected(int position) {
		parent.searchTask.activity.hasResult = true;
		parent.searchTask.activity.collapseOptions();
		// Position 0 leaves lastPosition unchanged; any later position is stored, and
		// SearchResultsUiUpdater passes it to setSelection to restore the scroll.
		if (position > 0) {
			parent.searchTask.activity.lastPosition = position;
		}
		parent.searchTask.activity.runSearch(false);
	}
}
