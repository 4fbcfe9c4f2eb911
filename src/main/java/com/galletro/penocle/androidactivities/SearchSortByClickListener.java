/*
 * Shows the sort order chooser for the search screen as a full-screen, focusable PopupWindow. The
 * layout is inflated into the searchSortyByPopupLayout container and wired to
 * SearchSortBySelectListener with the current sortOrder. The popupWindow field keeps the window,
 * so the select listener can dismiss it after a choice.
 */
package com.galletro.penocle.androidactivities;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galletro.penocletrial.R;

class SearchSortByClickListener implements View.OnClickListener {

	final SearchAA activity;
	/**
	 * Replaced on each click and read by SearchSortBySelectListener to dismiss the popup; it stays
	 * null until the first click.
	 */
	PopupWindow popupWindow;

	SearchSortByClickListener(SearchAA activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.hideKeyboard();
		Context mContext = view.getContext();
		LayoutInflater mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout viewGroup = (LinearLayout) activity
				.findViewById(R.id.searchSortyByPopupLayout);
		View layout = mLayoutInflater.inflate(
				R.layout.search_sort_by_popup_layout, viewGroup);
		// The parent rows of options 2 and 3 are shown only when tagFilter is -2, the id
		// SearchTagClickListener gives its first row; they are hidden for every other tag filter.
		if (activity.tagFilter == -2) {
			((LinearLayout) layout
					.findViewById(R.id.search_sort_by_popup_option_2)
					.getParent()).setVisibility(View.VISIBLE);
			((LinearLayout) layout
					.findViewById(R.id.search_sort_by_popup_option_3)
					.getParent()).setVisibility(View.VISIBLE);
		} else {
			((LinearLayout) layout
					.findViewById(R.id.search_sort_by_popup_option_2)
					.getParent()).setVisibility(View.GONE);
			((LinearLayout) layout
					.findViewById(R.id.search_sort_by_popup_option_3)
					.getParent()).setVisibility(View.GONE);
		}
		// Starts the selection at the current sortOrder and passes the option id prefix with a
		// count of 4.
		new SearchSortBySelectListener(this, layout,
				activity.sortOrder, "search_sort_by_popup_option_", 4);
		popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		// Setting INPUT_METHOD_NOT_NEEDED keeps the soft keyboard from interacting with the popup,
		// and the keyboard was already hidden at the start of onClick.
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		// A background drawable is set because PopupWindow needs one to dismiss on outside touches
		// and the back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);
	}
}
