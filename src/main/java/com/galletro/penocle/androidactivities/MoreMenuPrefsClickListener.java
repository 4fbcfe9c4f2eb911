/*
 * Handles the preferences entry of the calendar "more" menu by closing that menu and starting the
 * preferences screen for a result.
 */
package com.galletro.penocle.androidactivities;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class MoreMenuPrefsClickListener implements OnClickListener {

	final CalendarMonthMoreMenuClickListener menu;
	
	MoreMenuPrefsClickListener(CalendarMonthMoreMenuClickListener menu) {
		this.menu = menu;
	}
	
	@Override
	public void onClick(View v) {
		// The popup is dismissed first so it does not stay over the calendar. Request code 14 is
		// the value the calendar activity receives back with the result.
		menu.popupWindow.dismiss();
		// go to preferences activity
		Intent intent = new Intent(menu.calendarMonth.getBaseContext(),
				PreferencesAA.class);
		menu.calendarMonth.startActivityForResult(intent, 14);
	}
}
