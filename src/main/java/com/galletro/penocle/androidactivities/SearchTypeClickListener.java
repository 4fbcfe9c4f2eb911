/*
 * Shows the search type chooser as a full-screen, focusable PopupWindow. It hides the keyboard,
 * inflates search_type_popup_layout into searchTypePopupLayout and wires SearchTypeSelectListener
 * with the current typeFilter. The window is kept in popupWindow so the select listener can
 * dismiss it.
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

class SearchTypeClickListener implements View.OnClickListener {

	final SearchAA activity;
	/**
	 * Replaced on each click and read by SearchTypeSelectListener to dismiss the popup; it stays
	 * null until the first click.
	 */
	PopupWindow popupWindow;

	SearchTypeClickListener(SearchAA activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.hideKeyboard();
		Context mContext = view.getContext();
		LayoutInflater mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout viewGroup = (LinearLayout) activity
				.findViewById(R.id.searchTypePopupLayout);
		View layout = mLayoutInflater.inflate(R.layout.search_type_popup_layout, viewGroup);
		// The count of 3 and the searchTypeOption_ prefix must match the option ids in the
		// inflated layout.
		new SearchTypeSelectListener(this, layout,
				activity.typeFilter, "searchTypeOption_", 3);
		popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);
	}
}
