/*
 * Calendar popup opened by RecurringDateListener, reaching the editor as owner.owner. It stores
 * the chosen date in the note's date key and in calendar2, then rebuilds the editor's views and
 * summary.
 */
package com.galletro.penocle.ui.listeners;

import android.widget.LinearLayout;

import com.galletro.penocle.CalendarPopup;
import com.galletro.penocle.PenocleUtil;

import java.util.Calendar;

class RecurringDatePopupListener extends CalendarPopup {

	//common view fields
	final RecurringDateListener owner;
	
	RecurringDatePopupListener(RecurringDateListener parentEditor, Calendar parentCalendar, LinearLayout parentListLayout, boolean allowNoDateFlag, boolean allowNoTimeFlag) {
		super(parentCalendar, parentListLayout, allowNoDateFlag, allowNoTimeFlag);
		owner = parentEditor;
	}
	
	@Override
	public void onPopupDismissed(boolean isOk) {
		// Any dismissal clears the picker flag.
		owner.owner.setPickerFlag(false);
	}
	
	@Override
	public void onDateSelected(Calendar newDate) {
		// The date key and calendar2 are both set before initViews, and then updateFinishDisplay
		// and updateSummary run on the new date.
		owner.owner.activityTimes.setDateKey(PenocleUtil.toDateKey(newDate));
		owner.owner.calendar2 = newDate;
		owner.owner.initViews();
		owner.owner.updateFinishDisplay(false);
		owner.owner.updateSummary();
		owner.owner.onDismissed();
	}
}
