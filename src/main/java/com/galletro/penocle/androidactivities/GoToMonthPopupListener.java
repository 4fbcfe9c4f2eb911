/*
 * Opens a full-screen popup for jumping to a month in the calendar. A click takes the calendar's
 * clickLocked flag, records the current year, month and day, and fills twelve month cells whose
 * view ids are looked up by the names month0 to month11. The year buttons change
 * calendar.currentMonth directly, so the popup edits the calendar's own shared date. The popup's
 * touch, click and dismiss listeners are all built with this instance, so they can reach its
 * fields and the picked date.
 */
package com.galletro.penocle.androidactivities;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galletro.penocle.PenocleUtil;
import com.galletro.penocletrial.R;

import java.util.Calendar;

class GoToMonthPopupListener implements OnClickListener {
	final CalendarMonthAA calendar;
	private OnTouchListener todayTouchListener;
	private OnTouchListener nextYearTouchListener;
	private OnTouchListener prevYearTouchListener;
	
	//implements switch to today click
	final void resetToToday() {
		calendar.today = Calendar.getInstance();
		calendar.resetCalendar();
		calendar.updateTitle();
		calendar.redrawCalendar();
	}
	/**
	 * popup, popupView and yearLabel are set only inside onClick, so the year methods and
	 * updateMonthColors depend on onClick having run first.
	 */
	PopupWindow popup;
	View popupView;
	/**
	 * pickedYear, pickedMonth and pickedDay hold the calendar's date as it was when the popup
	 * opened.
	 */
	int pickedYear;
	int pickedMonth;
	int pickedDay;
	TextView yearLabel;
	/**
	 * Reset to false each time the popup opens.
	 */
	boolean dateChanged;

	GoToMonthPopupListener(CalendarMonthAA calendar) {
		this.calendar = calendar;
		todayTouchListener = new DialogButtonTouchListener(this);
		nextYearTouchListener = new ForwardButtonTouchListener2(this);
		prevYearTouchListener = new BackButtonTouchListener2(this);
	}

	//implement click on < year button
	final void goToPreviousYear() {
		// The year stops at 1: from year 1 the button does nothing, so the year never reaches
		// zero.
		if (calendar.currentMonth.get(Calendar.YEAR) > 1) {
			calendar.currentMonth.add(Calendar.YEAR, -1);
			yearLabel.setText(PenocleUtil.formatYear(calendar.currentMonth.getTime()));
			updateMonthColors();
		}
	}

	//implement click on year > button
	final void goToNextYear() {
		// No upper bound; each press simply adds one year.
		calendar.currentMonth.add(Calendar.YEAR, 1);
		yearLabel.setText(PenocleUtil.formatYear(calendar.currentMonth.getTime()));
		updateMonthColors();
	}

	//makes sure current month button has different color
	private void updateMonthColors() {
		//make sure correct month is highlighted
		for (int i = 0; i < 12; i++) {
			int cellId = calendar.getResources().getIdentifier("month" + i, "id", calendar.getApplicationInfo().packageName);
			TextView monthCell = (TextView) popupView.findViewById(cellId);
			// Only the cell for today's month is highlighted, and only while the shown year equals
			// today's year. For example, with today in May and the popup on the following year,
			// all twelve cells get the normal color.
			if (i == calendar.today.get(Calendar.MONTH) && calendar.currentMonth.get(Calendar.YEAR) == calendar.today.get(Calendar.YEAR)) {
				monthCell.setTextColor(calendar.getResources().getColor(R.color.calendar_today_text));
			} else {
				monthCell.setTextColor(calendar.getResources().getColor(R.color.button_text_color));
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// clickLocked stops a second popup from opening while one is showing; this method never
		// clears it.
		if (!calendar.clickLocked) {
			calendar.clickLocked = true;
			dateChanged = false;
			pickedYear = calendar.currentMonth.get(Calendar.YEAR);
			pickedMonth = calendar.currentMonth.get(Calendar.MONTH);
			pickedDay = calendar.currentMonth.get(Calendar.DAY_OF_MONTH);
			// A day left at 29-31 by a cell click would roll the month labels over; the dismiss
			// listener restores pickedDay when no month is chosen.
			calendar.currentMonth.set(Calendar.DAY_OF_MONTH, 1);
			//bring up pop-up dialog
			LayoutInflater layoutInflater = (LayoutInflater) v.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			popupView = layoutInflater.inflate(R.layout.go_to_month_layout, (LinearLayout) calendar.findViewById(R.id.goToMonthPopupLayout));
			popup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			popup.setOnDismissListener(new PopupDismissListener(this));
			// display the popup in the center
			popup.setBackgroundDrawable(new BitmapDrawable());
			popup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    		DismissClickListener dismiss = new DismissClickListener(this);
			//make months in table
	    	for (int i = 0; i < 12; i++) {
				int cellId = calendar.getResources().getIdentifier("month" + i, "id", calendar.getApplicationInfo().packageName);
				TextView monthCell = (TextView) popupView.findViewById(cellId);
	    		// Each label is formatted by moving currentMonth to month i and then putting the
	    		// stored month back, so the calendar's month is unchanged after the loop.
	    		int storedMonth = calendar.currentMonth.get(Calendar.MONTH);
	    		calendar.currentMonth.set(Calendar.MONTH, i);
				monthCell.setText(PenocleUtil.formatMonthAbbrev(calendar.currentMonth.getTime(), 3, calendar.showShortNames).toUpperCase());
	    		calendar.currentMonth.set(Calendar.MONTH, storedMonth);
	    		// The tag stores the month index from 0 to 11 for the option click listener.
	    		monthCell.setTag(Integer.valueOf(i));
	    		monthCell.setOnTouchListener(new PressedColorTouchListener(this));
	    		monthCell.setOnClickListener(new DialogOptionClickListener(this));
	    	}
	    	updateMonthColors();
			yearLabel = (TextView) popupView.findViewById(R.id.year);
			yearLabel.setText(PenocleUtil.formatYear(calendar.currentMonth.getTime()));
			ImageView previousYearButton = (ImageView) popupView.findViewById(R.id.yearPrev);
			previousYearButton.setOnTouchListener(prevYearTouchListener);
			previousYearButton.setOnClickListener(new DialogFirstButtonClickListener(this));
			ImageView nextYearButton = (ImageView) popupView.findViewById(R.id.yearNext);
			nextYearButton.setOnTouchListener(nextYearTouchListener);
			nextYearButton.setOnClickListener(new DialogSecondButtonClickListener(this));
			TextView todayButton = (TextView) popupView.findViewById(R.id.currentMonthButton);
			// The today button shares the single DismissClickListener created above.
			todayButton.setOnClickListener(dismiss);
        	todayButton.setOnTouchListener(todayTouchListener);
		}
	}
}
