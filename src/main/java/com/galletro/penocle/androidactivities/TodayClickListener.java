/*
 * Jumps the daily view to today, marks the date as chosen so dismissing keeps it, then closes the
 * popup.
 */
package com.galletro.penocle.androidactivities;

import android.view.View;

class TodayClickListener implements View.OnClickListener {
	
	final GoToDayPopup controller;
	
	TodayClickListener(GoToDayPopup controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		controller.goToToday();
		controller.dateChosen = true;
		controller.popupWindow.dismiss();
	}
}
