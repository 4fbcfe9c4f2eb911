/*
 * Flips the finish date labels between calendar2's day and the day after it, then refreshes the
 * delta label and summary. calendar2 itself is not changed. A note with a series id gets a dialog
 * instead.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;

import com.galletro.penocle.AlertDialogWindow;
import com.galletro.penocle.PenocleUtil;
import com.galletro.penocletrial.R;

import java.util.Calendar;

class DateLabelUpdater implements View.OnClickListener {
	
	//common view fields
	final TimePropertiesEditor owner;
	
	DateLabelUpdater(TimePropertiesEditor parentEditor) {
		owner = parentEditor;
	}
	
	/**
	 * Writes calendar2's day of month and its three-letter month abbreviation to the finish
	 * labels.
	 */
	private void updateDateLabels() {
		String s = String.valueOf(owner.calendar2.get(Calendar.DAY_OF_MONTH));
		owner.finishDate.setText(s);
		s = PenocleUtil.formatMonthAbbrev(owner.calendar2.getTime(), 3, owner.shortDates);
		owner.finishMonth.setText(s);
	}
	
	@Override
	public void onClick(View dateButton) {
		if (owner.calendar2 == null) return; 
		if (owner.getPickerFlag()) return;
		if (owner.fallbackTimes.getSeriesId() != null) {
			AlertDialogWindow adw = new AlertDialogWindow(owner.getContainer(), 1);
			adw.setTitle(R.string.dialog_change_recurring_activity_date);
			adw.setFirstButton(R.string.ok_button);
		}
		else {
			// switch the finish date between the start day and the next day
			String s = String.valueOf(owner.calendar2.get(Calendar.DAY_OF_MONTH));
			// Only the day number is compared. With calendar2 on 31 Jan and the label showing 31,
			// a tap shows 1 Feb. calendar2 is moved forward a day just for the labels and moved
			// back right after.
			if (s.equals(owner.finishDate.getText().toString())){
				owner.calendar2.add(Calendar.DATE, 1);
				updateDateLabels();
				owner.calendar2.add(Calendar.DATE, -1);
			}
			else updateDateLabels();
			owner.updateDeltaLabel();
			owner.updateSummary();
		}
	}
}
