package com.galletro.penocle.androidactivities;

import android.view.View;
import android.view.View.OnClickListener;

import java.util.Calendar;

class DialogOptionClickListener implements OnClickListener {

	private final GoToMonthPopupListener dialog;

	DialogOptionClickListener(GoToMonthPopupListener dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// set calendar month to selected month
		int selection = (Integer) v.getTag();

		dialog.calendar.currentMonth.set(Calendar.MONTH, selection);

		// The title is updated before the redraw, so both show the new month.
		dialog.calendar.updateTitle();

		// show the new month
		dialog.calendar.redrawCalendar();

		// indicate a month was selected
		dialog.dateChanged = true;

		// close dialog
		dialog.popup.dismiss();
	}
}
