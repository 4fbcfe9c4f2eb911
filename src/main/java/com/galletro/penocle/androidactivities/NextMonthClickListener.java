/*
 * Forwards a click on the popup's next-month arrow to the popup controller's nextMonth.
 */
package com.galletro.penocle.androidactivities;

import android.view.View;

class NextMonthClickListener implements View.OnClickListener {
	
	final GoToDayPopup controller;
	
	NextMonthClickListener(GoToDayPopup controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		controller.nextMonth();
	}
}
