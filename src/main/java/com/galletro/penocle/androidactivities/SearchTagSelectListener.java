/*
 * Radio callback for the tag popup. It turns the chosen index into a tag id through
 * selectedTagIds, which was filled in the same order as the radio buttons, so index 2 gives the
 * first sorted tag. It then dismisses the popup and refreshes the tag label.
 */
package com.galletro.penocle.androidactivities;

import android.widget.ImageView;

import com.galletro.penocle.RadioSelector;

import java.util.ArrayList;

class SearchTagSelectListener extends RadioSelector {
	final SearchTagClickListener tagPopup;
	SearchTagSelectListener(SearchTagClickListener popup, ArrayList<ImageView> radioButtons, int initialIndex) {
		super(radioButtons, initialIndex);
		tagPopup = popup;
	}
	@Override
	public void onIndexSelected(int selectedIndex) {
		tagPopup.activity.tagFilter = tagPopup.selectedTagIds.get(selectedIndex);
		tagPopup.popupWindow.dismiss();
		tagPopup.activity.updateTagLabel();
	}
}
