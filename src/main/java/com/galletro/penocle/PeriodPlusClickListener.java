/*
 * Steps the unit index up by one from the period view's tag; setPeriod ignores 5, so the index
 * stops at 4.
 */
package com.galletro.penocle;

import android.view.View;
import android.view.View.OnClickListener;

class PeriodPlusClickListener implements OnClickListener {
	final NotificationTimePicker picker;

	PeriodPlusClickListener(NotificationTimePicker picker) {
		this.picker = picker;
	}	

	@Override
	public void onClick(View v) {
		int period = (Integer) picker.periodView.getTag();
		picker.setPeriod(period + 1);
	}
}
