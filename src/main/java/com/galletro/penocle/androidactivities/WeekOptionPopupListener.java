/*
 * Opens the week-view option popup from a button click. It inflates the layout, builds a
 * three-choice radio selector preselected to the current viewMode and shows the popup full screen.
 * busy is set while the popup is open and cleared by the shared dismiss listener, so repeated
 * clicks open only one popup.
 */
package com.galletro.penocle.androidactivities;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galletro.penocletrial.R;

class WeekOptionPopupListener implements View.OnClickListener {

	final CalendarWeekAA weekActivity;
	
	PopupWindow optionPopup;
	private PopupWindow.OnDismissListener dismissListener;
	
	WeekOptionPopupListener(CalendarWeekAA weekActivity) {
		this.weekActivity = weekActivity;
		// One dismiss listener is made here and reused by every popup this object opens.
		dismissListener = new WeekOptionDismissListener(this);
	}
	
	@Override
	public void onClick(View v) {
		View popupView;
		LinearLayout l;
		LayoutInflater li;

		// This also blocks opening while another popup or guarded action holds busy.
		if (weekActivity.busy)
			return;
		else
			weekActivity.busy = true;

		l = (LinearLayout) v.findViewById(R.id.selectWeekViewPopupLayout);

		li = (LayoutInflater) v.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		popupView = li.inflate(R.layout.select_week_view, l);

		// Choices are found by the weekViewOption_ prefix, three of them; the selected index
		// becomes viewMode directly.
		new WeekOptionItemSelector(this, popupView, weekActivity.viewMode,
				"weekViewOption_", 3);

		optionPopup = new PopupWindow(popupView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		optionPopup.setOnDismissListener(dismissListener);
		optionPopup.setBackgroundDrawable(new BitmapDrawable());
		// Being focusable and having a background lets an outside touch or the back key dismiss
		// the popup and so clear busy.
		optionPopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
	}

}
