/*
 * Forwards a click on the previous-month arrow to the popup, which steps back a month except from
 * January of year 1.
 */
package com.galletro.penocle.androidactivities;

import android.view.View;

class MonthPrevClickListener implements View.OnClickListener {

	final GoToWeekPopup goToWeekPopup;

	MonthPrevClickListener(GoToWeekPopup goToWeekPopup) {
		this.goToWeekPopup = goToWeekPopup;
	}

	@Override
	public void onClick(View v) {
		goToWeekPopup.previousMonth();
	}

}
