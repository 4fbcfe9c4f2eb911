package com.galletro.penocle.androidactivities;

import android.view.View;

import com.galletro.penocle.AlertDialogWindow;

/**
 * Dialog callback where both the first button and any dismissal end the month activity.
 */
class CalendarMonthCloseCallback extends AlertDialogWindow {

	final CalendarMonthAA calendarMonth;
	
	CalendarMonthCloseCallback(CalendarMonthAA calendarMonth, View anchor, int popup_id) {
		super(anchor, popup_id);
		
		this.calendarMonth = calendarMonth;
	}

	@Override
	public void onFirstButton() {
		// finish this activity
		calendarMonth.finish();
	}
	
	@Override
	public void onDismiss() {
		// Guards against a second finish call when the first button has already ended the
		// activity.
		if (!calendarMonth.isFinishing()) {
			// if for any reason the activity is not already finishing, close it now
			calendarMonth.finish();
		}
	}

}
