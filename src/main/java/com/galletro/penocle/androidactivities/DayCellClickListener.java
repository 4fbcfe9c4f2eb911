/*
 * Moves the daily view to the tapped day of the go-to-day popup, refreshes it and closes the
 * popup.
 */
package com.galletro.penocle.androidactivities;

import android.view.View;

import java.util.Calendar;

class DayCellClickListener implements View.OnClickListener {
	
	final GoToDayPopup controller;
	
	DayCellClickListener(GoToDayPopup controller) {
		this.controller = controller;
	}
	
	@Override
	public void onClick(View v) {
		// Each cell's tag holds its day number; blank cells carry 0 and are ignored.
		if(v.getTag() != null && ((Integer)v.getTag()) != 0) {
			controller.activity.displayedCalendar.set(Calendar.DAY_OF_MONTH, ((Integer)v.getTag()));
			controller.activity.updateDateText();
			controller.activity.loadEvents();
			// Set before dismissing so the dismiss listener keeps the new date.
			controller.dateChosen = true;
			controller.popupWindow.dismiss();
		}
	}

}
