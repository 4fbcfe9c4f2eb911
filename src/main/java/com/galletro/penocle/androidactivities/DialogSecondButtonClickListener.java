/*
 * Forwards a click to the go-to-month popup's goToNextYear; the button holds no state of its own.
 */
package com.galletro.penocle.androidactivities;

import android.view.View;
import android.view.View.OnClickListener;

class DialogSecondButtonClickListener implements OnClickListener {

	private final GoToMonthPopupListener dialog;

	DialogSecondButtonClickListener(GoToMonthPopupListener dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.goToNextYear();
	}
}
