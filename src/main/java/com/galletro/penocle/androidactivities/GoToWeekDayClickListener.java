/*
 * Handles a tap on a day cell of the go-to calendar grid: it reads the day number stored in the
 * cell's tag, moves the week view's calendar to that day of the shown month, refreshes the week
 * and closes the popup.
 */
package com.galletro.penocle.androidactivities;

import android.view.View;
import android.widget.LinearLayout;

import java.util.Calendar;

class GoToWeekDayClickListener implements View.OnClickListener {

	final GoToWeekPopup goToWeekPopup;

	GoToWeekDayClickListener(GoToWeekPopup goToWeekPopup) {
		this.goToWeekPopup = goToWeekPopup;
	}

	@Override
	public void onClick(View v) {
		LinearLayout theRow;
		int theDay, iter;
					
		// A tag of 0 marks a padding cell; for example, a blank cell before the 1st takes the
		// first numbered cell in its row, so that row's week is chosen.
		if (v.getTag() == null || ((Integer) v.getTag()) == 0) {
			// Empty cell: use the first day found in the same row instead
			
			theDay = 0;
			theRow = (LinearLayout) v.getParent();
			
			for (iter = 0; iter < theRow.getChildCount(); iter++)
				if (theRow.getChildAt(iter) != null && theRow.getChildAt(iter).getTag() != null && ((Integer) theRow.getChildAt(iter).getTag()) != 0) {
					theDay = (Integer) theRow.getChildAt(iter).getTag();
					break;
				}
		}
		else
			theDay = (Integer) v.getTag();
		
		// If the row holds no numbered cell, nothing changes and the popup stays open.
		if (theDay != 0) {
			// Only the date is set; the year and month on displayCalendar already match the grid,
			// because the arrows moved them.
			goToWeekPopup.weekActivity.displayCalendar.set(Calendar.DATE, theDay);
			goToWeekPopup.weekActivity.updateWeekTitle();
			goToWeekPopup.weekActivity.refreshWeek();
			goToWeekPopup.dateChosen = true;
			goToWeekPopup.popupWindow.dismiss();
		}
	}

}
