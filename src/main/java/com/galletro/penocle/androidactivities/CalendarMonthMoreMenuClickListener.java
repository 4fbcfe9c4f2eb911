/*
 * Opens the calendar's "more" menu as a popup each time the anchor view is clicked. It inflates
 * the menu layout, gives all six entries the one shared pressed-state touch listener, and gives
 * each entry its own click handler. Each handler is built with this object, and through it reaches
 * the calendar activity and the popupWindow field. That field is only assigned at the end of
 * onClick, but that is still before any entry can be tapped, so handlers such as
 * MoreMenuPrefsClickListener can dismiss it.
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

class CalendarMonthMoreMenuClickListener implements OnClickListener {

	final CalendarMonthAA calendarMonth;

	/**
	 * Created once in the constructor and shared by every menu entry of every popup opened later.
	 */
	View.OnTouchListener touchListener;

	/**
	 * Holds the most recently shown popup, replaced on each click; it is null until the first
	 * click.
	 */
	PopupWindow popupWindow;

	CalendarMonthMoreMenuClickListener(CalendarMonthAA host) {
		calendarMonth = host;

		touchListener = new MenuTouchListener(this);
	}

	@Override
	public void onClick(View v) {
		// more menu opens a dialog with a list of choices

		LayoutInflater layoutInflater = (LayoutInflater) v.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// inflate the popup layout
		View popupView = layoutInflater.inflate(R.layout.more_menu_popup,
				(LinearLayout) calendarMonth.findViewById(R.id.moreMenuPopupLayout));

		// set touch listener for buttons
		popupView.findViewById(R.id.moreMenuPrefs).setOnTouchListener(touchListener);
		popupView.findViewById(R.id.moreMenuBackupRestore).setOnTouchListener(touchListener);
		popupView.findViewById(R.id.moreMenuContact).setOnTouchListener(touchListener);
		popupView.findViewById(R.id.moreMenuChangelog).setOnTouchListener(touchListener);
		popupView.findViewById(R.id.moreMenuTwitter).setOnTouchListener(touchListener);
		popupView.findViewById(R.id.moreMenuHome).setOnTouchListener(touchListener);

		// New click handlers are created on each open, but they all point back at this object and
		// so at the current popup.
		popupView.findViewById(R.id.moreMenuPrefs).setOnClickListener(new MoreMenuPrefsClickListener(this));
		popupView.findViewById(R.id.moreMenuBackupRestore)
				.setOnClickListener(new MoreMenuTrialLimitClickListener(this));
		popupView.findViewById(R.id.moreMenuContact).setOnClickListener(new ContactDeveloperPopup(this, layoutInflater));
		popupView.findViewById(R.id.moreMenuChangelog).setOnClickListener(new ChangelogMenuClickListener(this));
		popupView.findViewById(R.id.moreMenuTwitter).setOnClickListener(new TwitterMenuClickListener(this));
		popupView.findViewById(R.id.moreMenuHome).setOnClickListener(new PlayStoreMenuClickListener(this));

		// Set the pop up window to appear at bottom of the button
		int[] location = new int[2];
		// location[1] is the anchor's top edge in screen pixels. The y offset adds the anchor's
		// bottom within its parent, so an anchor at screen y 50 that is 40 px tall with
		// parent-relative top 0 gives 90.
		v.getLocationOnScreen(location);

		// create the popup window
		int width = LayoutParams.WRAP_CONTENT;
		int height = LayoutParams.WRAP_CONTENT;
		boolean focusable = true;
		// Focusable, so the popup takes key input while it is shown.
		popupWindow = new PopupWindow(popupView, width, height, focusable);

		// show the popup window
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// A non-null background drawable lets a PopupWindow close on outside touches and the back
		// key. TOP|RIGHT with x 0 pins the popup to the screen's right edge.
		popupWindow.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 0, location[1] + v.getBottom());
	}
}
