/*
 * Forwards a click on the next-month arrow to the popup, which advances the month and redraws the
 * grid.
 */
package com.galletro.penocle.androidactivities;

import android.view.View;

class MonthNextClickListener implements View.OnClickListener {

	final GoToWeekPopup goToWeekPopup;

	MonthNextClickListener(GoToWeekPopup goToWeekPopup) {
		this.goToWeekPopup = goToWeekPopup;
	}

	@Override
	public void onClick(View v) {
		goToWeekPopup.nextMonth();
	}

}
