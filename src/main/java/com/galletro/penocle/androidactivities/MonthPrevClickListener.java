package com.galletro.penocle.androidactivities;

import android.view.View;

/**
 * Steps back one month; does nothing in January of year 1.
 */
class MonthPrevClickListener implements View.OnClickListener {

	final GoToWeekPopup goToWeekPopup;

	MonthPrevClickListener(GoToWeekPopup gtm) {
		goToWeekPopup = gtm;
	}

	@Override
	public void onClick(View v) {
		goToWeekPopup.previousMonth();
	}

}
