/*
 * Opens a full-screen sort chooser for the undated screen on each click. It inflates the popup
 * layout and attaches an UndatedSortOptionPicker, which writes the chosen index into sortOrder,
 * dismisses popupWindow and reloads the notes.
 */
package com.galletro.penocle.androidactivities;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galletro.penocletrial.R;

class UndatedScreenSortPopupClickListener implements OnClickListener {

	final UndatedScreenAA undatedScreen;

	/**
	 * Replaced on each click, and assigned before any option can be chosen.
	 */
	PopupWindow popupWindow;

	UndatedScreenSortPopupClickListener(UndatedScreenAA undatedScreen) {
		this.undatedScreen = undatedScreen;
	}

	@Override
	public void onClick(View v) {
		// open popup dialog to choose sort option
		
		LayoutInflater layoutInflater = (LayoutInflater) v.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// inflate the popup layout
		View popupView = layoutInflater.inflate(R.layout.sort_undated_activities_popup,
				(LinearLayout) undatedScreen.findViewById(R.id.sortUndatedActivitiesPopupLayout));

		// Passes the current sort order as the starting choice, the view-id prefix string, and an
		// option count of 8. The picker is not kept here.
		new UndatedSortOptionPicker(this, popupView, undatedScreen.sortOrder, "undatedSortByOption_", 8);

		// create the popup window
		int width = LayoutParams.MATCH_PARENT;
		int height = LayoutParams.MATCH_PARENT;
		boolean focusable = true;
		popupWindow = new PopupWindow(popupView, width, height, focusable);

		// show the popup window
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The popup is centred, and its background drawable lets outside touches and the back key
		// close it.
		popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
	}
}
