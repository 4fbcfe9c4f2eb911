/*
 * Calendar popup for choosing the editor's date. A chosen date is written both to the note's date
 * key and to calendar2. The editor's views, finish display and summary are then rebuilt. The
 * picker flag is cleared whenever the popup closes.
 */
package com.galletro.penocle.ui.listeners;

import android.widget.LinearLayout;

import com.galletro.penocle.AlertDialogWindow;
import com.galletro.penocle.CalendarPopup;
import com.galletro.penocle.PenocleUtil;
import com.galletro.penocletrial.R;

import java.util.Calendar;

class CalendarPickerListener extends CalendarPopup {

	//common view fields
	final TimePropertiesEditor owner;
	
	CalendarPickerListener(TimePropertiesEditor parentEditor, Calendar parentCalendar, LinearLayout parentListLayout, boolean allowNoDateFlag, boolean allowNoTimeFlag) {
		super(parentCalendar, parentListLayout, allowNoDateFlag, allowNoTimeFlag);
		owner = parentEditor;
	}
	
	/**
	 * Cancel only shows a one-button dialog with the recurring-activity date message, and this
	 * method leaves the date unchanged.
	 */
	@Override
	public void onCancel() {
		AlertDialogWindow adw = new AlertDialogWindow(owner.getContainer(), 1);
		adw.setTitle(R.string.dialog_change_recurring_activity_date);
		adw.setFirstButton(R.string.ok_button);
	}
	
	@Override
	public void onPopupDismissed(boolean isOk) {
		// Closing the popup clears the picker flag, whether confirmed or not.
		owner.setPickerFlag(false);
	}
	
	@Override
	public void onDateSelected(Calendar newDate) {
		owner.activityTimes.setDateKey(PenocleUtil.toDateKey(newDate));
		owner.calendar2 = newDate;
		owner.initViews();
		owner.updateFinishDisplay(false);
		owner.updateSummary();
		owner.onDismissed();
	}
}
