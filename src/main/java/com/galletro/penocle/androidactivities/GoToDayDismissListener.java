/*
 * Runs when the go-to-day popup closes: it releases the activity's busy flag and, unless a date
 * was picked, restores the year, month and day saved when the popup opened.
 */
package com.galletro.penocle.androidactivities;

import android.widget.PopupWindow;

import java.util.Calendar;

class GoToDayDismissListener implements PopupWindow.OnDismissListener {
	
	final GoToDayPopup controller;
	
	GoToDayDismissListener(GoToDayPopup controller) {
		this.controller = controller;
	}
	
	
	@Override
	public void onDismiss() {
		controller.activity.isBusy = false;
		if(!controller.dateChosen) {
			controller.activity.displayedCalendar.set(Calendar.YEAR, controller.savedYear);
			controller.activity.displayedCalendar.set(Calendar.MONTH, controller.savedMonth);
			controller.activity.displayedCalendar.set(Calendar.DAY_OF_MONTH, controller.savedDay);
		}
	}
}
