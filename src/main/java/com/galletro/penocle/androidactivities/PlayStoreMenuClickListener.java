/*
 * Closes the more-menu popup, opens the app's store page through a market link, and logs an
 * analytics event with the same string in all three arguments.
 */
package com.galletro.penocle.androidactivities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galletro.penocle.analytics.EventTracker;

class PlayStoreMenuClickListener implements View.OnClickListener{
	
	final CalendarMonthMoreMenuClickListener menu;
	
	PlayStoreMenuClickListener(CalendarMonthMoreMenuClickListener menu){
		this.menu = menu;
	}
	
	@Override
	public void onClick(View view) {
		menu.popupWindow.dismiss();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.app"));
		// If no app handles the market link, the exception is swallowed and the popup stays
		// closed.
		try {
			menu.calendarMonth.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No app on the device handles the market link.
		}
		// The event is sent whether or not the store page could be opened.
		EventTracker.sendEvent("Penocle Trial menu: Play app page",
				"Penocle Trial menu: Play app page", "Penocle Trial menu: Play app page");
	}

}
