/*
 * Radio selector for the undated sort popup that applies a chosen option, closes the popup and
 * reloads the notes.
 */
package com.galletro.penocle.androidactivities;

import android.view.View;

import com.galletro.penocle.RadioSelector;

class UndatedSortOptionPicker extends RadioSelector {

	private final UndatedScreenSortPopupClickListener sortPopupClick;

	UndatedSortOptionPicker(UndatedScreenSortPopupClickListener sortPopupClick,
			View p, int option, String id, int optionCount) {
		super(p, option, id, optionCount);

		this.sortPopupClick = sortPopupClick;
	}

	@Override
	public void onIndexSelected(int index) {
		// The chosen index is stored as the sort order, and it becomes the starting choice the
		// next time the popup opens.
		sortPopupClick.undatedScreen.sortOrder = index;
		sortPopupClick.popupWindow.dismiss();
		// refresh note list with new sort order
		sortPopupClick.undatedScreen.reloadNotes();
	}

}
