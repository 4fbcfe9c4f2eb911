/*
 * Applies a choice from the week-view option popup: it stores the chosen index as the week
 * activity's viewMode, closes the popup and switches the layout only if the mode changed.
 */
package com.galletro.penocle.androidactivities;

import android.view.View;

import com.galletro.penocle.RadioSelector;

class WeekOptionItemSelector extends RadioSelector {

	final WeekOptionPopupListener owner;

	WeekOptionItemSelector(WeekOptionPopupListener o, View parentView,
			int defaultSelected, String idPrefix, int selectionCount) {
		super(parentView, defaultSelected, idPrefix, selectionCount);
		owner = o;
	}

	@Override
	public void onIndexSelected(int i) {
		boolean prefChanged = false;
		
		if (owner.weekActivity.viewMode != i) {
			prefChanged = true;
			owner.weekActivity.viewMode = i;
		}
		
		// Dismissing clears busy through the popup's dismiss listener before any layout switch
		// happens.
		owner.optionPopup.dismiss();
		
		if (prefChanged) {
			// Index 0 calls useTwoColumnLayout, 1 calls useThreeColumnLayout and any other index
			// calls useSevenColumnLayout.
			if (owner.weekActivity.viewMode == 1)
				owner.weekActivity.useThreeColumnLayout();
			else if (owner.weekActivity.viewMode == 0)
				owner.weekActivity.useTwoColumnLayout();
			else
				owner.weekActivity.useSevenColumnLayout();
		}
	}
}
