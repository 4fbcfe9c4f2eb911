package com.galletro.penocle.androidactivities;

import android.widget.PopupWindow;

import java.util.Calendar;

class GoToWeekDismissListener implements PopupWindow.OnDismissListener {

	final GoToWeekPopup owner;
	
	GoToWeekDismissListener(GoToWeekPopup owner) {
		this.owner = owner;
	}
	
	@Override
	public void onDismiss() {
		// Restore the date saved when the GoTo function was launched,
		// unless a date was explicitly chosen.
		owner.weekActivity.busy = false;
		
		// Both click listeners that pick a date set dateChosen before dismissing, so any other
		// dismissal undoes the navigation.
		if (!owner.dateChosen) {
			owner.weekActivity.displayCalendar.set(Calendar.YEAR, owner.savedYear);
			owner.weekActivity.displayCalendar.set(Calendar.MONTH, owner.savedMonth);
			owner.weekActivity.displayCalendar.set(Calendar.DATE, owner.savedDay);
		}
	}

}
