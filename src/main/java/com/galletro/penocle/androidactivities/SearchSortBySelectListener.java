package com.galletro.penocle.androidactivities;

import android.view.View;

import com.galletro.penocle.RadioSelector;

/**
 * Writes the chosen index straight into sortOrder.
 */
class SearchSortBySelectListener extends RadioSelector {
	final SearchSortByClickListener sortByClickListener;

	SearchSortBySelectListener(SearchSortByClickListener parent, View layout,
			int initialIndex, String idPrefix, int idCount) {
		super(layout, initialIndex, idPrefix, idCount);
		sortByClickListener = parent;
	}

	/**
	 * Dismisses the popup before updating the sort label.
	 */
	@Override
	public void onIndexSelected(int selectedIndex) {
		sortByClickListener.activity.sortOrder = selectedIndex;
		sortByClickListener.popupWindow.dismiss();
		sortByClickListener.activity.updateSortLabel();
	}
}
