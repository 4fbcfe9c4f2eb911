package com.galletro.penocle.androidactivities;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.galletro.penocle.AlertDialogWindow;
import com.galletro.penocle.analytics.EventTracker;
import com.galletro.penocletrial.R;

/**
 * Replaces backup and restore with a dialog that offers the full version.
 */
class MoreMenuTrialLimitClickListener implements OnClickListener {

	final CalendarMonthMoreMenuClickListener menu;

	MoreMenuTrialLimitClickListener(CalendarMonthMoreMenuClickListener mCMMMCl) {
		menu = mCMMMCl;
	}

	@Override
	public void onClick(View v) {
		// dismiss popup menu
		menu.popupWindow.dismiss();

		LinearLayout area = (LinearLayout) menu.calendarMonth.findViewById(R.id.topLL);

		// show a warning that the backup/restore function is not available in
		// the trial version, with an option to get the full version
		AlertDialogWindow dialogWindow = new TrialGetFullVersionCallback(this, area, 1);

		dialogWindow.setTitle(R.string.dialog_not_available_in_trial_version_warning_message);
		dialogWindow.setFirstButton(R.string.get_full_version_button);
		dialogWindow.setSecondButton(R.string.ok_button);

		// track trial limit
		EventTracker.sendEvent("Penocle Trial limit: functionality",
				"Penocle Trial limit: functionality",
				"Penocle Trial limit: functionality");
	}
}
