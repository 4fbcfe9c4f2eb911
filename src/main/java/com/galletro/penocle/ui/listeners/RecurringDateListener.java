/*
 * Opens a date popup for a note without a series id. A note with a series id gets only an
 * informational dialog, and the picker flag stays down.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;

import com.galletro.penocle.AlertDialogWindow;
import com.galletro.penocle.PenocleUtil;
import com.galletro.penocletrial.R;

class RecurringDateListener implements View.OnClickListener {

	//common view fields
	final TimePropertiesEditor owner;
	
	RecurringDateListener(TimePropertiesEditor parentEditor) {
		owner = parentEditor;
	}
	
	@Override
	public void onClick(View button) {
		if (owner.getPickerFlag()) return;
		if (owner.fallbackTimes.getSeriesId() != null) {
			AlertDialogWindow adw = new AlertDialogWindow(owner.getContainer(), 1);
			adw.setTitle(R.string.dialog_change_recurring_activity_date);
			adw.setFirstButton(R.string.ok_button);
		}
		else {
			// RecurringDatePopupListener.onPopupDismissed clears this flag. The popup starts at
			// the note's parsed date key and allows no date, but not no time.
			owner.setPickerFlag(true);
			new RecurringDatePopupListener(this,
					PenocleUtil.parseDateKey(owner.activityTimes.getDateKey()),
					owner.rootView2, true, false);
		}
	}
}
