/*
 * Forwards a click on the next-year arrow to the popup, which advances the year, updates its label
 * and redraws the grid.
 */
package com.galletro.penocle.androidactivities;

import android.view.View;

class YearNextClickListener implements View.OnClickListener {

	final GoToWeekPopup goToWeekPopup;
	
	YearNextClickListener(GoToWeekPopup goToWeekPopup) {
		this.goToWeekPopup = goToWeekPopup;
	}
	
	@Override
	public void onClick(View v) {
		goToWeekPopup.nextYear();
	}

}
