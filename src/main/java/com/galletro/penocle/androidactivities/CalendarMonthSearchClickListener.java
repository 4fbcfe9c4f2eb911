/*
 * Opens the search screen with request code 16, so its result comes back to the month calendar's
 * onActivityResult.
 */
package com.galletro.penocle.androidactivities;

import android.content.Intent;
import android.view.View;

class CalendarMonthSearchClickListener implements View.OnClickListener {

	final CalendarMonthAA calendar;
	
	CalendarMonthSearchClickListener(CalendarMonthAA c) {
		calendar = c;
	}
	
	@Override
	public void onClick(View v) {
	    Intent intent = new Intent(calendar.getBaseContext(), SearchAA.class);
	    calendar.startActivityForResult(intent, 16);
	}

}
