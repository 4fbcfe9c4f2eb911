/*
 * Closes the more-menu popup, opens a Twitter profile link in whichever app handles it, and then
 * logs an analytics event with the same string in all three arguments.
 */
package com.galletro.penocle.androidactivities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galletro.penocle.analytics.EventTracker;

class TwitterMenuClickListener implements View.OnClickListener{
	
	final CalendarMonthMoreMenuClickListener menu;
	
	TwitterMenuClickListener(CalendarMonthMoreMenuClickListener menu){
		this.menu = menu;
	}
	
	@Override
	public void onClick(View view) {
		menu.popupWindow.dismiss();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/example_app"));
		menu.calendarMonth.startActivity(intent);
		EventTracker.sendEvent("Penocle Trial menu: twitter",
				"Penocle Trial menu: twitter", "Penocle Trial menu: twitter");
	}

}
