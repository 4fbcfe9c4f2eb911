/*
 * Closes the more-menu popup and then starts the changelog screen from the month calendar when the
 * menu entry is clicked.
 */
package com.galletro.penocle.androidactivities;

import android.content.Intent;
import android.view.View;

class ChangelogMenuClickListener implements View.OnClickListener{
	
	final CalendarMonthMoreMenuClickListener menu;
	
	ChangelogMenuClickListener(CalendarMonthMoreMenuClickListener menu){
		this.menu = menu;
	}
	
	@Override
	public void onClick(View view) {
		menu.popupWindow.dismiss();
		Intent intent = new Intent(menu.calendarMonth.getBaseContext(), ChangelogAA.class);
		menu.calendarMonth.startActivity(intent);
	}

}
