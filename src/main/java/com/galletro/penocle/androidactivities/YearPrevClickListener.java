/*
 * Forwards a click on the previous-year arrow to the popup, which steps back a year unless the
 * year is 1, then redraws the grid.
 */
package com.galletro.penocle.androidactivities;

import android.view.View;

class YearPrevClickListener implements View.OnClickListener {

	final GoToWeekPopup goToWeekPopup;
	
	YearPrevClickListener(GoToWeekPopup goToWeekPopup) {
		this.goToWeekPopup = goToWeekPopup;
	}
	
	@Override
	public void onClick(View v) {
		goToWeekPopup.previousYear();
	}

}
