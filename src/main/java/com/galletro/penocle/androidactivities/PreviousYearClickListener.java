/*
 * Forwards a click on the popup's previous-year arrow to the controller's previousYear.
 */
package com.galletro.penocle.androidactivities;

import android.view.View;

class PreviousYearClickListener implements View.OnClickListener {
	
	final GoToDayPopup controller;
	
	PreviousYearClickListener(GoToDayPopup controller) {
		this.controller = controller;
	}
	
	@Override
	public void onClick(View v) {
		controller.previousYear();
	}
}
