/*
 * Radio callback for the status popup: it stores the chosen index as statusFilter, dismisses the
 * owning listener's popup and refreshes the status label. The window must already be shown,
 * because popupWindow is read here.
 */
package com.galletro.penocle.androidactivities;

import android.view.View;

import com.galletro.penocle.RadioSelector;

class SearchStatusSelectListener extends RadioSelector {
	final SearchStatusClickListener statusClickListener;

	SearchStatusSelectListener(SearchStatusClickListener parent, View layout,
			int initialIndex, String idPrefix, int idCount) {
		super(layout, initialIndex, idPrefix, idCount);
		statusClickListener = parent;
	}

	@Override
	public void onIndexSelected(int selectedIndex) {
		statusClickListener.activity.statusFilter = selectedIndex;
		statusClickListener.popupWindow.dismiss();
		statusClickListener.activity.updateStatusLabel();
	}
}
