/*
 * Calls resetToToday on the owning GoToMonthPopupListener, sets its dateChanged flag and then
 * dismisses its popup, so the flag is already set when dismiss runs.
 */
package com.galletro.penocle.androidactivities;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

	final GoToMonthPopupListener dialog;

	DismissClickListener(GoToMonthPopupListener dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.resetToToday();
		dialog.dateChanged = true;
		dialog.popup.dismiss();
	}
}
