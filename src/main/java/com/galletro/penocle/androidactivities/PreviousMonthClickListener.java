/*
 * Forwards a click on the popup's previous-month arrow to the controller's previousMonth.
 */
package com.galletro.penocle.androidactivities;

import android.view.View;

class PreviousMonthClickListener implements View.OnClickListener {
	
	final GoToDayPopup controller;
	
	PreviousMonthClickListener(GoToDayPopup controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		controller.previousMonth();
	}
}
