/*
 * Builds and drives the go-to-week popup. onClick saves the week activity's displayed date,
 * inflates the layout, shows it full screen and wires the 42 day cells, the arrows and the
 * current-week control to separate listener classes. The popup edits the week activity's
 * displayCalendar in place, so each month or year step moves that calendar and then redraws the
 * grid through fillDayGrid. A day tap or a current-week tap sets dateChosen and dismisses; the
 * dismiss listener then clears busy and restores the saved date unless dateChosen is set.
 */
package com.galletro.penocle.androidactivities;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galletro.penocle.PenocleUtil;
import com.galletro.penocletrial.R;

import java.util.Calendar;

/** The GoToPopup will display a calendar which can then be used to scroll the
    week activity to any week. It also saves and restores the state of the week
    activity if the user chooses not to view a different week. */
class GoToWeekPopup implements View.OnClickListener {

	/**
	 * Owner whose displayCalendar, todayCalendar, views and busy flag this popup reads and
	 * changes.
	 */
	final CalendarWeekAA weekActivity;
	
	/**
	 * A new window is created on every onClick; listeners reach it through this field to dismiss
	 * it.
	 */
	PopupWindow popupWindow;
	View popupView;
	
	/**
	 * The date captured in onClick, which the dismiss listener writes back when dateChosen is
	 * still false.
	 */
	int savedYear;
	int savedMonth;
	int savedDay;
	/**
	 * Reset to false on each opening; set by the day and current-week clicks before they dismiss.
	 */
	boolean dateChosen;
	/**
	 * These are found in onClick, so the arrow methods that update them need onClick to have run
	 * first.
	 */
	TextView yearText;
	TextView monthText;
	
	/**
	 * Built once in the constructor and shared by every control that uses them, across all
	 * openings.
	 */
	private View.OnTouchListener highlightTouchListener, forwardTouchListener, backTouchListener;
	
	/**
	 * Maps Calendar.DAY_OF_WEEK (Sunday 1 to Saturday 7) to a grid column. With Monday first,
	 * Wednesday (4) gives 2 and Sunday gives 6. With Saturday first, Saturday gives 0 and Friday
	 * (6) gives 6. Any other first day is treated as Sunday first, where Sunday gives 0.
	 */
	private int weekdayOffset(int nativeDayOfWeek, int firstDayOfWeek) {
		// Return the offset of the day of the week for month start positioning; 0-indexed
		if (firstDayOfWeek == Calendar.MONDAY)
			if (nativeDayOfWeek == Calendar.SUNDAY)
				return 6;
			else
				return nativeDayOfWeek - 2;
		else if (firstDayOfWeek == Calendar.SATURDAY)
			if (nativeDayOfWeek == Calendar.SATURDAY)
				return 0;
			else
				return nativeDayOfWeek;
		else
			return nativeDayOfWeek - 1;
	}
	
	/**
	 * Cells day0 to day41 are looked up by resource name and must all exist in the layout. They go
	 * into the week activity's dayCellsFull array, which must hold 42 entries.
	 */
	private void bindDayCells() {
		TextView cell;
		int identifier, i;
		
		for (i = 0; i < 42; i++) {
			identifier = popupView.getResources().getIdentifier("day" + i, "id", popupView.getContext().getApplicationInfo().packageName);
			cell = ((TextView) popupView.findViewById(identifier));
			weekActivity.views.dayCellsFull[i] = cell;
			// The click listener reads each cell's tag when clicked, so it sees whatever
			// fillDayGrid last stored there.
			cell.setOnTouchListener(new GoToWeekDayTouchListener(this));
			cell.setOnClickListener(new GoToWeekDayClickListener(this));
		}
		
		// The grid is drawn only after all 42 cells are bound, because clearing touches every
		// entry.
		fillDayGrid();
	}

	/**
	 * Tag 0 is the empty-cell marker that GoToWeekDayClickListener tests for; lightClear leaves
	 * the numbers visible.
	 */
	private void clearDayCells(boolean lightClear) {
		// Clear the style and tag of every day in the calendar, and its text too unless lightClear is set.
		int i;
		
		for (i = 0; i < 42; i++) {
			if (!lightClear)
				weekActivity.views.dayCellsFull[i].setText("");
			
			weekActivity.views.dayCellsFull[i].setBackgroundResource(R.color.calendar_common_background);
			weekActivity.views.dayCellsFull[i].setTag(0);
		}
	}
	
	private void fillDayGrid() {
		// The displayed month may change at any time, with this being called to redraw the grid.
		int offset, maxDay, savedDay, dayIter, gridIter;
		
		// The day is saved here and put back at the end, because the grid is computed by moving
		// the shared displayCalendar to the 1st.
		savedDay = weekActivity.displayCalendar.get(Calendar.DATE);
		clearDayCells(false);
		
		// offset first holds the first weekday as a Calendar constant and is then reused as the
		// grid column of the 1st.
		offset = PenocleUtil.getFirstDayOfWeek(weekActivity.displayCalendar, popupView.getContext());
		
		fillDayNames();
		
		weekActivity.displayCalendar.set(Calendar.DATE, 1);
		// Example: a 30-day month starting on a Wednesday with Monday first gives offset 2, so
		// cells 2 to 31 get days 1 to 30 and the rest stay blank with tag 0.
		offset = weekdayOffset(weekActivity.displayCalendar.get(Calendar.DAY_OF_WEEK), offset);
		maxDay = weekActivity.displayCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		dayIter = 1;
		
		// At most 6 + 31 = 37 cells are used, which fits the 42-cell grid.
		for (gridIter = offset; gridIter < maxDay + offset; gridIter++) {
			weekActivity.views.dayCellsFull[gridIter].setText(String.valueOf(dayIter));
			
			// Today's number is coloured only when the shown month and year also match
			// todayCalendar.
			if (dayIter == weekActivity.todayCalendar.get(Calendar.DATE) &&
					weekActivity.displayCalendar.get(Calendar.MONTH) == weekActivity.todayCalendar.get(Calendar.MONTH) &&
					weekActivity.displayCalendar.get(Calendar.YEAR) == weekActivity.todayCalendar.get(Calendar.YEAR))
				weekActivity.views.dayCellsFull[gridIter].setTextColor(weekActivity.getResources().getColor(R.color.calendar_today_text));
			else
				weekActivity.views.dayCellsFull[gridIter].setTextColor(weekActivity.getResources().getColor(R.color.button_text_color));
			
			weekActivity.views.dayCellsFull[gridIter].setTag(dayIter);
			
			dayIter = dayIter + 1;
		}

		weekActivity.displayCalendar.set(Calendar.DATE, savedDay);
	}
	
	/**
	 * Labels dayName0 to dayName6 with the first character of the week activity's matching header
	 * cell, so the column order follows that header.
	 */
	private void fillDayNames() {
		TextView theCell;
		int identifier, i;

		for (i = 0; i < 7; i++) {
			identifier = weekActivity.getResources().getIdentifier("dayName" + i, "id", weekActivity.getApplicationInfo().packageName);
			theCell = (TextView) popupView.findViewById(identifier);
			theCell.setText(weekActivity.views.headerCells[i].getText().subSequence(0, 1));
		}
	}
	
	GoToWeekPopup(CalendarWeekAA weekActivity) {
		this.weekActivity = weekActivity;
		highlightTouchListener = new HighlightTouchListener(this);
		forwardTouchListener = new ForwardArrowTouchListener(this);
		backTouchListener = new BackArrowTouchListener(this);
	}
	
	/**
	 * Replaces both calendars with fresh current-time instances, then refreshes the week title and
	 * the week.
	 */
	final void resetToToday() {
		weekActivity.todayCalendar = Calendar.getInstance();
		weekActivity.displayCalendar = Calendar.getInstance();
		weekActivity.updateWeekTitle();
		weekActivity.refreshWeek();
	}
	
	/**
	 * The year stops at 1: there the year is left as it is, but the grid is still redrawn.
	 */
	final void previousYear() {
		if (weekActivity.displayCalendar.get(Calendar.YEAR) > 1) {
			weekActivity.displayCalendar.add(Calendar.YEAR, -1);
			yearText.setText(PenocleUtil.formatYear(weekActivity.displayCalendar.getTime()));
		}
		fillDayGrid();
	}

	
	/**
	 * Calendar.add keeps the day in range, so 29 February becomes 28 February.
	 */
	final void nextYear() {
		weekActivity.displayCalendar.add(Calendar.YEAR, 1);
		yearText.setText(PenocleUtil.formatYear(weekActivity.displayCalendar.getTime()));
		fillDayGrid();
	}

	/**
	 * yearChanged means the current month is January, so stepping back crosses a year; this is
	 * blocked only in year 1, which makes January of year 1 the earliest month.
	 */
	final void previousMonth() {
		boolean yearChanged = (weekActivity.displayCalendar.get(Calendar.MONTH) == 0);
		
		if (weekActivity.displayCalendar.get(Calendar.YEAR) > 1 || !yearChanged) {
			weekActivity.displayCalendar.add(Calendar.MONTH, -1);
			// add pins the day to the new month's length, so 31 March becomes the last day of
			// February.
			monthText.setText(PenocleUtil.formatMonthAbbrev(weekActivity.displayCalendar.getTime(), 3, weekActivity.startsOnSunday).toUpperCase());
			if (yearChanged)
				yearText.setText(PenocleUtil.formatYear(weekActivity.displayCalendar.getTime()));
			fillDayGrid();
		}
	}

	/**
	 * After the add, a month of 0 means December rolled into January, and only then does the year
	 * label change.
	 */
	final void nextMonth() {
		weekActivity.displayCalendar.add(Calendar.MONTH, 1);
		monthText.setText(PenocleUtil.formatMonthAbbrev(weekActivity.displayCalendar.getTime(), 3, weekActivity.startsOnSunday).toUpperCase());
		if (weekActivity.displayCalendar.get(Calendar.MONTH) == 0)
			yearText.setText(PenocleUtil.formatYear(weekActivity.displayCalendar.getTime()));
		fillDayGrid();
	}
	
	@Override
	public void onClick(View v) {
		LinearLayout l;
		LayoutInflater li;
		ImageView arrow;
		TextView currentWeekText;
		CurrentWeekClickListener currentWeekListener;
		
		// busy blocks a second popup and other guarded week actions until the dismiss listener
		// clears it.
		if(weekActivity.busy)
			return;
		else
			weekActivity.busy = true;
		
		// Initialize or reset variables used to store default state and track user activity
		dateChosen = false;
		savedYear = weekActivity.displayCalendar.get(Calendar.YEAR);
		savedMonth = weekActivity.displayCalendar.get(Calendar.MONTH);
		savedDay = weekActivity.displayCalendar.get(Calendar.DATE);

		l = (LinearLayout) weekActivity.findViewById(R.id.goToWeekPopupLayout);
		
		li = (LayoutInflater) v.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// With a non-null root, inflate attaches the layout to that root and returns the root.
		popupView = li.inflate(R.layout.go_to_week_layout, l);
		
		// Being focusable lets the popup take input, and the empty BitmapDrawable background lets
		// an outside touch or the back key dismiss it.
		popupWindow = new PopupWindow(popupView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		popupWindow.setOnDismissListener(new GoToWeekDismissListener(this));
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
		
		currentWeekListener = new CurrentWeekClickListener(this);
		
		// Binding the cells also draws the grid for the month displayCalendar is in.
		bindDayCells();
		
		yearText = (TextView) popupView.findViewById(R.id.year);
		yearText.setText(PenocleUtil.formatYear(weekActivity.displayCalendar.getTime()));
		
		monthText = (TextView) popupView.findViewById(R.id.month);
		monthText.setText(PenocleUtil.formatMonthAbbrev(weekActivity.displayCalendar.getTime(), 3, weekActivity.startsOnSunday).toUpperCase());

		arrow = (ImageView) popupView.findViewById(R.id.yearPrev);
		// The touch listeners only swap the arrow images; the click listeners do the stepping.
		arrow.setOnTouchListener(backTouchListener);
		arrow.setOnClickListener(new YearPrevClickListener(this));

		arrow = (ImageView) popupView.findViewById(R.id.yearNext);
		arrow.setOnTouchListener(forwardTouchListener);
		arrow.setOnClickListener(new YearNextClickListener(this));
		
		arrow = (ImageView) popupView.findViewById(R.id.monthPrev);
		arrow.setOnTouchListener(backTouchListener);
		arrow.setOnClickListener(new MonthPrevClickListener(this));

		arrow = (ImageView) popupView.findViewById(R.id.monthNext);
		arrow.setOnTouchListener(forwardTouchListener);
		arrow.setOnClickListener(new MonthNextClickListener(this));

		currentWeekText = (TextView) popupView.findViewById(R.id.currentWeekButton);
		currentWeekText.setOnClickListener(currentWeekListener);
		currentWeekText.setOnTouchListener(highlightTouchListener);
	}
}
