package com.galletro.penocle.androidactivities;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galletro.penocle.CalendarViewHolder;
import com.galletro.penocle.PenocleUtil;
import com.galletro.penocletrial.R;

import java.util.Calendar;

/**
 * Month-grid popup for picking a date. It edits activity.displayedCalendar in place while
 * browsing, and the dismiss listener restores it unless a date was chosen.
 */
class GoToDayPopup implements View.OnClickListener {

	final DailyNotEditableAA activity;
	PopupWindow popupWindow;
	View popupView;
	CalendarViewHolder calendarViews;
	TextView yearLabel;
	TextView monthLabel;
	int savedYear;
	int savedMonth;
	int savedDay;
	boolean dateChosen;
	private View.OnTouchListener buttonTouchListener;
	private View.OnTouchListener forwardTouchListener;
	private View.OnTouchListener backTouchListener;

	GoToDayPopup(DailyNotEditableAA activity) {
		this.activity = activity;
		calendarViews = new CalendarViewHolder();
		buttonTouchListener = new ButtonBackgroundTouchListener(this);
		forwardTouchListener = new ForwardButtonTouchListener(this);
		backTouchListener = new BackButtonTouchListener(this);
	}


	//Adjusts day of week for empty cells display
	private int adjustWeekday(int startingDay, int firstDayOfWeek) {
		int newStartingDay = 0;

		// Maps a Calendar weekday (Sunday=1 through Saturday=7) to a grid column. With Monday
		// first, Sunday goes to 6 and Tuesday to 1. With Saturday first, Saturday goes to 0 and
		// other days keep their value. Otherwise Sunday goes to 0.
		if(firstDayOfWeek == 2) {
			if(startingDay == 1) {
				newStartingDay = 6;
			} else {
				newStartingDay = startingDay - 2;
			}

		} else if(firstDayOfWeek == 7) {
			if(startingDay == 7) {
				newStartingDay = 0;
			} else { 
				newStartingDay = startingDay;
			} 

		} else {
			newStartingDay = startingDay - 1;
		}

		return newStartingDay;
	}

	private void fillDayCells() {
		int firstDayOfWeek = PenocleUtil.getFirstDayOfWeek(activity.displayedCalendar, popupView.getContext());
		fillDayNames(firstDayOfWeek);  // abbreviated weekday names 

		//Get resource ids for day text cells 0 through 41 & create & attach TextViews
		for(int i = 0; i < 42; i++) {
			// Cells are found by the id names day0 to day41, which form six rows of seven, so the
			// layout must define all 42.
			int resourceId = popupView.getResources().getIdentifier("day"+i, "id", popupView.getContext().getApplicationInfo().packageName);
			calendarViews.dayCellsFull[i] = (TextView) popupView.findViewById(resourceId);
			// Each open attaches new listener instances to every cell.
			calendarViews.dayCellsFull[i].setOnTouchListener(new DayCellTouchListener(this));
			calendarViews.dayCellsFull[i].setOnClickListener(new DayCellClickListener(this));
		} 

		//Fill in day number cells for current month
		updateDayNumbers();
	}


	//Fill in header text with 7 abbreviated day names according to locale
	private void fillDayNames(int firstDayOfWeek) {
		String[] dayNames = PenocleUtil.getAbbrevWeekdayNames(firstDayOfWeek, 3, activity.isDefaultMode);
		int resourceId;
		for(int i = 0; i < 7; i++) {
			resourceId = activity.getResources().getIdentifier("dayName"+i, "id", activity.getApplicationInfo().packageName);
			calendarViews.headerCells[i] = (TextView) popupView.findViewById(resourceId);
			calendarViews.headerCells[i].setText(dayNames[i].toUpperCase());  //set list of 7 short day names according to locale setting
		} 
	}


	//Reset day cells to default settings
	private void clearDayCells(boolean doNotTruncate) {
		// Passing true keeps the text and resets only the background and tag.
		for(int i = 0; i < 42; i++) {
			if(!doNotTruncate) {
				calendarViews.dayCellsFull[i].setText(""); //reset
			}
			calendarViews.dayCellsFull[i].setBackgroundResource(R.color.calendar_common_background);
			// Tag 0 marks an empty cell, and DayCellClickListener ignores it.
			calendarViews.dayCellsFull[i].setTag(0); //reset
		}
	}

	//Change text presented in day cells
	private void updateDayNumbers() {
		Calendar today = Calendar.getInstance(); //get now
		int selectedDay = activity.displayedCalendar.get(Calendar.DAY_OF_MONTH);
		clearDayCells(false); //reset day cells to default settings
		int firstDayOfWeek = PenocleUtil.getFirstDayOfWeek(activity.displayedCalendar, popupView.getContext()); 
		updateDayNameLabels();
		// The calendar moves to the 1st only to read its weekday, and the saved day is put back at
		// the end.
		activity.displayedCalendar.set(Calendar.DAY_OF_MONTH, 1);
		int startingDay = activity.displayedCalendar.get(Calendar.DAY_OF_WEEK);
		startingDay = adjustWeekday(startingDay, firstDayOfWeek);
		int maxDays = activity.displayedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH); 

		//Fill in day number cells for current month, result will be not more than 42 elements
		//First calendar cell filled is determined by day of week on 1st date of month
		for(int i = 1, k = startingDay; k < (maxDays+startingDay); k++, i++) {
			calendarViews.dayCellsFull[k].setText(String.valueOf(i));
			// The today colour applies only when the month and year both match the current ones.
			if(i == today.get(Calendar.DATE) && activity.displayedCalendar.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
					activity.displayedCalendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
				calendarViews.dayCellsFull[k].setTextColor(activity.getResources().getColor(R.color.calendar_today_text)); //set current date color
			} else {
				calendarViews.dayCellsFull[k].setTextColor(activity.getResources().getColor(R.color.button_text_color)); //for the rest of days use default color
			}
			// The tag holds the day number that DayCellClickListener applies.
			calendarViews.dayCellsFull[k].setTag(i);
		}
		activity.displayedCalendar.set(Calendar.DAY_OF_MONTH, selectedDay);
	}

	//Copy single letter day names onto top header
	private void updateDayNameLabels() {
		for(int i = 0; i < 7; i++) {
			int resourceId = activity.getResources().getIdentifier("dayName"+i, "id", activity.getApplicationInfo().packageName);
			((TextView)popupView.findViewById(resourceId)).setText(calendarViews.headerCells[i].getText().subSequence(0, 1));
		}
	}

	final void goToToday() {
		// This replaces the calendar with a fresh instance for the current moment.
		activity.displayedCalendar = Calendar.getInstance();
		activity.updateDateText();
		activity.loadEvents();
	}

	final void previousYear() {
		// The year never goes below 1, but the grid is redrawn either way.
		if(activity.displayedCalendar.get(Calendar.YEAR) > 1) {
			activity.displayedCalendar.add(Calendar.YEAR, -1);
			yearLabel.setText(PenocleUtil.formatYear(activity.displayedCalendar.getTime()));
		}
		updateDayNumbers();
	}

	final void nextYear() {
		activity.displayedCalendar.add(Calendar.YEAR, 1);
		yearLabel.setText(PenocleUtil.formatYear(activity.displayedCalendar.getTime()));
		updateDayNumbers();
	}

	final void previousMonth() {
		boolean yearChange = false;
		if(activity.displayedCalendar.get(Calendar.MONTH) == 0) yearChange = true;
		
		// Only January of year 1 is blocked, because going back would drop below year 1.
		if(activity.displayedCalendar.get(Calendar.YEAR) > 1 || !yearChange) {
			activity.displayedCalendar.add(Calendar.MONTH, -1);
			monthLabel.setText(
					PenocleUtil.formatMonthAbbrev(activity.displayedCalendar.getTime(), 3, activity.isDefaultMode).toUpperCase()
					);
			if(yearChange) {
				yearLabel.setText(PenocleUtil.formatYear(activity.displayedCalendar.getTime()));
			}
			updateDayNumbers();
		}
	}

	final void nextMonth() {
		boolean yearChange = false;
		activity.displayedCalendar.add(Calendar.MONTH, 1);
		monthLabel.setText(
				PenocleUtil.formatMonthAbbrev(activity.displayedCalendar.getTime(), 3, activity.isDefaultMode).toUpperCase()
				);
		// The year label changes only on the step from December into January.
		if(activity.displayedCalendar.get(Calendar.MONTH) == 0) {
			yearChange = true;
		}
		if(yearChange) {
			yearLabel.setText(PenocleUtil.formatYear(activity.displayedCalendar.getTime()));
		}
		updateDayNumbers();
	}
	
	
	@Override
	public void onClick(View v) {
		// A second click while busy is ignored. GoToDayDismissListener clears the flag.
		if(activity.isBusy) return;
		activity.isBusy = true;
		dateChosen = false;
		
		//Create copy of current date in case user exits from the dialog
		savedYear = activity.displayedCalendar.get(Calendar.YEAR);
		savedMonth = activity.displayedCalendar.get(Calendar.MONTH);
		savedDay = activity.displayedCalendar.get(Calendar.DAY_OF_MONTH);

		LayoutInflater layoutInflater = (LayoutInflater) v.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupView = layoutInflater.inflate(R.layout.go_to_day_layout,
				(LinearLayout)activity.findViewById(R.id.goToDayPopupLayout));
		// A focusable full-size popup. The background drawable lets outside touches and the back
		// key dismiss it.
		popupWindow = new PopupWindow(popupView, 
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, true);

		popupWindow.setOnDismissListener(new GoToDayDismissListener(this));
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

		View.OnClickListener goToDate = new TodayClickListener(this);

		// Must run after popupView is inflated, because the cells are looked up inside it.
		fillDayCells(); //fill number cells for current month & attach event handlers

		//Update year and month text
		yearLabel = (TextView)popupView.findViewById(R.id.year);
		yearLabel.setText(PenocleUtil.formatYear(activity.displayedCalendar.getTime()));
		monthLabel = (TextView)popupView.findViewById(R.id.month);
		monthLabel.setText(
				PenocleUtil.formatMonthAbbrev(activity.displayedCalendar.getTime(), 3, activity.isDefaultMode)
				.toUpperCase());

		//Attach event handlers
		ImageView yearPrev = (ImageView) popupView.findViewById(R.id.yearPrev); //find control for previous year date button
		// The two back arrows share one touch listener, and the two forward arrows share another.
		yearPrev.setOnTouchListener(backTouchListener);
		yearPrev.setOnClickListener(new PreviousYearClickListener(this));

		ImageView yearNext = (ImageView) popupView.findViewById(R.id.yearNext); //find control for next year date button
		yearNext.setOnTouchListener(forwardTouchListener);
		yearNext.setOnClickListener(new NextYearClickListener(this));

		ImageView monthPrev = (ImageView) popupView.findViewById(R.id.monthPrev); //find control for move to previous month button
		monthPrev.setOnTouchListener(backTouchListener);
		monthPrev.setOnClickListener(new PreviousMonthClickListener(this));

		ImageView monthNext = (ImageView) popupView.findViewById(R.id.monthNext); //find control for move to next month button
		monthNext.setOnTouchListener(forwardTouchListener);
		monthNext.setOnClickListener(new NextMonthClickListener(this)); 

		TextView todayButton = (TextView) popupView.findViewById(R.id.todayButton);
		todayButton.setOnClickListener(goToDate);
		todayButton.setOnTouchListener(buttonTouchListener);

	}
}
