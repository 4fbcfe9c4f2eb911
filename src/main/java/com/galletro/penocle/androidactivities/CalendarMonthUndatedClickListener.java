/*
 * Opens the undated-notes screen on click, started for a result with request code 0 so the
 * calendar activity gets its result back.
 */
package com.galletro.penocle.androidactivities;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class CalendarMonthUndatedClickListener implements OnClickListener {

	final CalendarMonthAA calendarMonth;
	
	CalendarMonthUndatedClickListener(CalendarMonthAA host) {
		calendarMonth = host;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(v.getContext(), UndatedScreenAA.class);
		calendarMonth.startActivityForResult(intent, 0);
	}
	
}
