/*
 * Forwards a click on the popup's next-year arrow to the controller's nextYear.
 */
package com.galletro.penocle.androidactivities;

import android.view.View;

class NextYearClickListener implements View.OnClickListener {
	
	final GoToDayPopup controller;
	
	NextYearClickListener(GoToDayPopup controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		controller.nextYear();
	}
}
