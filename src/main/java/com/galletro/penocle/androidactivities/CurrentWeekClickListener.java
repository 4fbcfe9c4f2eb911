/*
 * Moves the week view to today's week and closes the go-to popup.
 */
package com.galletro.penocle.androidactivities;

import android.view.View;

class CurrentWeekClickListener implements View.OnClickListener {

	final GoToWeekPopup goToWeekPopup;
	
	CurrentWeekClickListener(GoToWeekPopup gtw) {
		goToWeekPopup = gtw;
	}
	
	@Override
	public void onClick(View v) {
		goToWeekPopup.resetToToday();
		// This must be set before dismissing, because the dismiss listener restores the saved date
		// when it is false.
		goToWeekPopup.dateChosen = true;
		goToWeekPopup.popupWindow.dismiss();
	}

}
