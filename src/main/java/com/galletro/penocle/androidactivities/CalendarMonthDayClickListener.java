/*
 * Opens the week screen for the clicked row of the month grid, with the shared month calendar set
 * to the first day shown in that row.
 */
package com.galletro.penocle.androidactivities;

import android.content.Intent;
import android.view.View;

import java.util.Calendar;

class CalendarMonthDayClickListener implements View.OnClickListener {

	final CalendarMonthAA calendar;
	
	CalendarMonthDayClickListener(CalendarMonthAA c) {
		calendar = c;
	}
	
	@Override
	public void onClick(View v) {
		
		// The row tag times seven is the index of that row's first cell, so row 2 starts scanning
		// at cell 14.
		int index = ((Integer)v.getTag()) * 7;
		
		String dateStr = null;
		
		// find the first non-empty day cell of the clicked week row
		while (dateStr == null || dateStr.length() == 0) {
			// If no non-empty cell is found before index 41, the row's text is reset and no week
			// screen starts.
			if (index >= 41) {
				calendar.setCellTextNormal(v);
				return;
			}
        	dateStr = calendar.calendarGrid.dayCells[index].getText().toString();
        	index++;
        }
		
    	Intent intent = new Intent(v.getContext(), CalendarWeekAA.class);
		// currentMonth is changed in place, so the month screen's own calendar now holds the
		// chosen day when it is passed in the intent.
		calendar.currentMonth.set(Calendar.DATE, Integer.parseInt(dateStr));
		intent.putExtra("virtualCalendar", calendar.currentMonth);
		calendar.startActivityForResult(intent, 0);
        calendar.setCellTextNormal(v);
		
	}

}
