/*
 * Radio callback for the type popup: it stores the chosen index as typeFilter, dismisses the
 * owning listener's popup and refreshes the type label. The window must already be shown, because
 * popupWindow is read here.
 */
package com.galletro.penocle.androidactivities;

import android.view.View;

import com.galletro.penocle.RadioSelector;

class SearchTypeSelectListener extends RadioSelector {
	final SearchTypeClickListener typeClickListener;

	SearchTypeSelectListener(SearchTypeClickListener parent, View layout,
			int initialIndex, String idPrefix, int idCount) {
		super(layout, initialIndex, idPrefix, idCount);
		typeClickListener = parent;
	}

	@Override
	public void onIndexSelected(int selectedIndex) {
		typeClickListener.activity.typeFilter = selectedIndex;
		typeClickListener.popupWindow.dismiss();
		typeClickListener.activity.updateTypeLabel();
	}
}
