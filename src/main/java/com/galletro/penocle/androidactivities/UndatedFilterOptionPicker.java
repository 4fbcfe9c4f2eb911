/*
 * Radio selector for the undated-screen filter popup. When a choice is made, it looks up the tag
 * id at the chosen index, stores it as the screen's selected tag, closes the popup and reloads the
 * notes.
 */
package com.galletro.penocle.androidactivities;

import android.widget.ImageView;

import com.galletro.penocle.RadioSelector;

import java.util.ArrayList;

class UndatedFilterOptionPicker extends RadioSelector {

	private final UndatedScreenFilterPopupClickListener filterPopupClick;

	UndatedFilterOptionPicker(
			UndatedScreenFilterPopupClickListener filterPopupClick, ArrayList<ImageView> images,
			int startIndex) {
		super(images, startIndex);

		this.filterPopupClick = filterPopupClick;
	}

	@Override
	public void onIndexSelected(int index) {
		// The index is valid only because filterTags was filled in the same order as the radio
		// images. For example, filterTags [-2, 3, -1] maps index 1 to tag 3.
		filterPopupClick.undatedScreen.selectedTagId = filterPopupClick.filterTags.get(index);
		filterPopupClick.popupWindow.dismiss();
		// refresh note list with new filter setting
		filterPopupClick.undatedScreen.reloadNotes();
	}

}
