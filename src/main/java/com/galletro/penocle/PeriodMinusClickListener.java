/*
 * Steps the unit index down by one from the period view's tag; setPeriod ignores -1, so the index
 * stops at 0.
 */
package com.galletro.penocle;

import android.view.View;
import android.view.View.OnClickListener;

class PeriodMinusClickListener implements OnClickListener {
	final NotificationTimePicker picker;

	PeriodMinusClickListener(NotificationTimePicker picker) {
		this.picker = picker;
	}	

	@Override
	public void onClick(View v) {
		int period = (Integer) picker.periodView.getTag();
		picker.setPeriod(period - 1);
	}
}
