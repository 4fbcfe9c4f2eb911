/*
 * Builds and runs a month-grid date picker, either inside the caller's layout or in a full-screen
 * popup inflated over it. The constructor creates the listener objects for the arrows, the day
 * cells and the today button, then initialize finds the 42 day cells and 7 header cells by
 * generated id names and draws the base month. The navigation methods move selectedDate by a month
 * or a year, update the headers and call refreshGrid, which refills every cell. onDayClicked reads
 * the day number from the tapped cell and reports it through the hooks onDateSelected, onCancel
 * and onPopupDismissed, which do nothing here unless overridden.
 */
package com.galletro.penocle;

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

import com.galletro.penocletrial.R;

import java.util.Calendar;

public class CalendarPopup {	
	
	/**
	 * Month being viewed. refreshGrid forces its day field to 1, and onDayClicked then sets it to
	 * the tapped day.
	 */
	private Calendar selectedDate;
	
	// the date the calendar was opened with
	private final Calendar baseDate;
	
	private Context context;
	
	/**
	 * The layout that every findViewById searches: the inflated popup content when asPopup is
	 * true, otherwise the caller's layout.
	 */
	private LinearLayout layout;
	/**
	 * Stays null unless the picker runs as a popup; onDayClicked checks it to decide whether to
	 * dismiss.
	 */
	private PopupWindow popupWindow;	
	
	private CalendarViewHolder views = new CalendarViewHolder();
	
	/**
	 * Last cell marked by markToday, either the base date's cell or the most recently tapped cell.
	 */
	TextView selectedCell;
	
	private PopupWindow.OnDismissListener dismissListener;
	
	// day offset of the first date
	private int dayOffset;
	
	private TextView yearText;
	
	private TextView monthText;
	
	private PenocleDB settings;
	
	/**
	 * True when the localize-dates setting is 0; passed to the month and weekday formatters.
	 */
	private boolean useShortNames;
	
	/**
	 * Previous and next each have one listener instance, shared by the month arrow and the year
	 * arrow.
	 */
	private View.OnTouchListener prevTouchListener;
	private View.OnTouchListener nextTouchListener;
	private View.OnTouchListener cellTouchListener;
	private View.OnTouchListener todayTouchListener;
	
	/**
	 * One click listener instance is attached to all four arrows, the today button and all 42 day
	 * cells.
	 */
	private View.OnClickListener clickListener;
	
	// if true, then clicking a date only calls onCancel
	private boolean singleSelection;
	
	/**
	 * baseDate must be non-null because initialize clones it. The reference itself is kept, so
	 * later changes to it change which day refreshGrid marks.
	 */
	public CalendarPopup(Calendar baseDate,
			LinearLayout layout,
                      boolean asPopup,
			boolean singleSelection) {
		context = layout.getContext();

        if (asPopup) {
            LayoutInflater layoutInflater
                = (LayoutInflater)context
              .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Popup mode: the content is inflated from its own layout, and all later lookups use
            // this view instead of the caller's layout.
            this.layout = (LinearLayout) layoutInflater.inflate(R.layout.select_start_date_popup,
                    (LinearLayout) layout.findViewById(R.id.selectStartDatePopupLayout));

            // The last argument makes the popup focusable. It is shown centred as soon as it is
            // built.
            popupWindow = new PopupWindow(this.layout, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, true);

            dismissListener = new PopupDismissListener(this);
            popupWindow.setOnDismissListener(dismissListener);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAtLocation(this.layout, Gravity.CENTER, 0, 0);
        }
        else {
            this.layout = layout;
        }

        settings = PenocleDB.getInstance(context);

        // are we using short month titles?
        useShortNames = settings.getLocalizeDates() == 0;
		
		prevTouchListener = new ArrowButtonTouchListener(this);
		nextTouchListener = new ArrowButtonTouchListener2(this);
		cellTouchListener = new DayCellTouchListener(this);
		todayTouchListener = new PressTouchListener(this);
		
		clickListener = new DayClickListener(this);
		
		this.singleSelection = singleSelection;
		// baseDate must be assigned before initialize, which clones it into selectedDate and reads
		// it again in refreshGrid.
		this.baseDate = baseDate;
		initialize();
	}
	
	
	/**
	 * Gets the index of the specified weekday in a week starting on firstDow
	 */
	private int toWeekdayIndex(int field, int firstDow) {
		// Calendar numbers weekdays from SUNDAY=1 to SATURDAY=7. With a Monday start, Monday (2)
		// maps to 0, Tuesday (3) to 1, and Sunday wraps to 6.
		if (firstDow == Calendar.MONDAY) {
		    if (field == Calendar.SUNDAY) {
				return 6;
			}
		    return field - 2;
		}
		
		else if (firstDow == Calendar.SATURDAY) {
		    // With a Saturday start, Saturday wraps to 0 while the other days keep their number:
		    // Sunday 1 stays 1 and Friday 6 stays 6.
		    if (field == Calendar.SATURDAY) {
				return 0;
			}
		    return field;
		}
		
		// Any other first day is handled as a Sunday start: Sunday 1 maps to 0 and Saturday 7 to
		// 6.
		return field - 1;
	}
	
	/**
	 * Writes seven abbreviated names in the order of a week beginning at firstDay; getDayNames
	 * must return at least seven entries.
	 */
	private void setDayNames(int firstDay) {
		String[] weekdayNames = getDayNames(firstDay);
		for (int i = 0; i < 7; i++) {
			views.headerCells[i].setText(weekdayNames[i]);
		}
	}
	
	// sets the text of the cell as set date
	void onDayClicked(View v) {
		// The day number is taken from the cell's own text. Padding cells were blanked by
		// clearCells.
		String value = ((TextView)v).getText().toString();
		
		// Blank cells before the 1st or after the last day are ignored.
		if (value == null || value.length() <= 0 || selectedDate == null) {
			return;
		}
		
		// In single-selection mode any numbered cell only calls onCancel. selectedDate is not
		// changed and the popup is not dismissed here.
		if (singleSelection) {
			onCancel();
			return;
		}
		
		// Resets backgrounds and tags but keeps the numbers, so only the highlight moves.
		clearCells(true);
		selectedDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(value));
		
		// A day's cell index is day + dayOffset. If the 1st sits in cell 3, dayOffset is 2 and day
		// 15 lands in cell 17.
		markToday(Integer.parseInt(value) + dayOffset);

		// The hook receives selectedDate itself, not a copy.
		onDateSelected(selectedDate);
		if (popupWindow != null) {
			// onPopupDismissed(true) runs before dismiss triggers the PopupDismissListener set in
			// the constructor.
			onPopupDismissed(true);
		    popupWindow.dismiss();
		}
	}
	
	public void onCancel() {
		
	}
	
	public void onDateSelected(Calendar date) {
		
	}
	
	public void onPopupDismissed(boolean setDate) {
		
	}
	
	private void setYearText(String val) {
		yearText.setText(val);
	}
	
	/**
	 * Runs once, from the constructor. The layout must contain cells named cell_0 to cell_41 and
	 * day_name_0 to day_name_6; a missing one yields null and the listener calls on it throw.
	 */
	private void initialize() {
		// keep a copy of the date
		selectedDate = (Calendar)baseDate.clone();
		
		// These two locals are reused for the month arrows and then the year arrows.
		ImageView prevButton;
		ImageView nextButton;
		
		// month prev
		prevButton = (ImageView)layout.findViewById(R.id.monthPrev);
		prevButton.setOnClickListener(clickListener);
		prevButton.setOnTouchListener(prevTouchListener);
		
		// month next
		nextButton = (ImageView)layout.findViewById(R.id.monthNext);
		nextButton.setOnClickListener(clickListener);
		nextButton.setOnTouchListener(nextTouchListener);
		
		// year prev
		prevButton = (ImageView)layout.findViewById(R.id.yearPrev);
		prevButton.setOnClickListener(clickListener);
		prevButton.setOnTouchListener(prevTouchListener);
		
		// year next
		nextButton = (ImageView)layout.findViewById(R.id.yearNext);
		nextButton.setOnClickListener(clickListener);
		nextButton.setOnTouchListener(nextTouchListener);
		
		// reset to today date
		TextView todayButton;
		todayButton = (TextView)layout.findViewById(R.id.today);
		todayButton.setOnClickListener(clickListener);
		todayButton.setOnTouchListener(todayTouchListener);
		
		// headers
		yearText = (TextView)layout.findViewById(R.id.year);
		monthText = (TextView)layout.findViewById(R.id.month);
		
		// get day cells
		int id;
		// 42 cells give 6 rows of 7, enough for any month: the latest start, column 6, plus 31
		// days ends at cell 36.
		for (int i = 0; i < 42; i++) {
			// Ids are resolved by name at run time in the app package, so the resource names must
			// match exactly.
			id = context.getResources().getIdentifier("cell_" + i, "id", 
					context.getApplicationInfo().packageName);
			views.dayCellsFull[i] = (TextView)layout.findViewById(id);
			
			// set click listener
			views.dayCellsFull[i].setOnClickListener(clickListener);
			
			// set highlight/un-highlight
			views.dayCellsFull[i].setOnTouchListener(cellTouchListener);
		}
		
		// set header cells
		for (int i = 0; i < 7; i++) {
			id = context.getResources().getIdentifier("day_name_" + i, "id", 
					context.getApplicationInfo().packageName);
			views.headerCells[i] = (TextView)layout.findViewById(id);
		}
		
		// The grid is drawn before the headers. It leaves selectedDate on day 1, which the headers
		// do not depend on.
		refreshGrid();
		
		// set header text
		yearText.setText(PenocleUtil.formatYear(selectedDate.getTime()));
		monthText.setText(PenocleUtil.formatMonthAbbrev(selectedDate.getTime(), 
				3, useShortNames).toUpperCase());
	}
	
	/**
	 * Uses setBackgroundColor with a resolved colour, while clearCells restores the background
	 * with setBackgroundResource.
	 */
	void highlightView(View v) {
		v.setBackgroundColor(context.getResources()
				.getColor(R.color.calendar_t_selected_background_color));
	}
	
	/**
	 * With keepSelected false, every cell's text is also blanked, as refreshGrid needs before
	 * refilling. In both cases every tag goes to 0; markToday sets tag 1 on the cell it marks.
	 */
	private void clearCells(boolean keepSelected) {
		for (int i = 0; i < 42; i++) {
			if (!keepSelected) {
				views.dayCellsFull[i].setText("");
			}
			views.dayCellsFull[i].
					setBackgroundResource(R.color.calendar_common_background);
			views.dayCellsFull[i].setTag(Integer.valueOf(0));
		}
	}
	
	private String[] getDayNames(int firstDay) {
		return PenocleUtil.getAbbrevWeekdayNames(firstDay, 
				2, useShortNames);
	}
	
	// refreshes all calendar cells for the month being viewed
	private void refreshGrid() {
		if (baseDate == null || selectedDate == null) {
			return;
		}
		
		// Real current date. It is used only to colour today's number, apart from baseDate, which
		// gets the background mark.
		Calendar now = Calendar.getInstance(); // current date

		
		clearCells(false);
		
		// The first weekday is derived from baseDate, not from the month being viewed.
		int firstDay = PenocleUtil.getFirstDayOfWeek(baseDate, context);
		setDayNames(firstDay);
		
		// if the month of the base date is shown, mark that date too
		boolean visibleToday = baseDate.get(Calendar.MONTH) == 
	             selectedDate.get(Calendar.MONTH)  && 
	             baseDate.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR);
		
		 // day of the month of the base date
		int currDay = baseDate.get(Calendar.DAY_OF_MONTH);
		
		// Moving to the 1st lets DAY_OF_WEEK give the starting column. The previously chosen day
		// is lost here.
		selectedDate.set(Calendar.DAY_OF_MONTH, 1);
		int weekdayIndex = toWeekdayIndex(selectedDate.get(Calendar.DAY_OF_WEEK), firstDay);
		// Stored so that onDayClicked can turn a day number back into a cell index.
		dayOffset = weekdayIndex - 1;
		
		// get number of days in the month
		int jump = selectedDate.getActualMaximum(Calendar.DAY_OF_MONTH);

		// Fills cells weekdayIndex through weekdayIndex + jump - 1. For example, a 30-day month
		// starting in column 4 fills cells 4 to 33.
		int day = 1;
		for (int i = weekdayIndex; i < jump + weekdayIndex; i++) {
			views.dayCellsFull[i].setText(String.valueOf(day));
			if (visibleToday && currDay == day) {
				markToday(i);
			}
			
			// Every filled cell gets its text colour set, so a colour from a previously shown
			// month never remains.
			if (day == now.get(Calendar.DAY_OF_MONTH) && 
					selectedDate.get(Calendar.MONTH) == now.get(Calendar.MONTH) && 
					selectedDate.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
				views.dayCellsFull[i].setTextColor(context.getResources().
						getColor(R.color.calendar_today_text));
			} else {
				views.dayCellsFull[i]
						.setTextColor(
								context.getResources().getColor(
										R.color.button_text_color));
			}
			day++;
		}
	}
	
	//  highlights day cell specified by the index passed
	private void markToday(int index) {
		// index must lie in 0..41.
		views.dayCellsFull[index].setBackgroundResource(R.color.calendar_today);
		views.dayCellsFull[index].setTag(Integer.valueOf(1));
		selectedCell = views.dayCellsFull[index];
	}
	
	void clearHighlight(View v) {
		v.setBackgroundColor(context.getResources()
				.getColor(R.color.calendar_common_background));
	}
	
	/**
	 * Called only from resetToToday.
	 */
	private void updateHeaders() {
		if (selectedDate == null) {
			return;
		}
		yearText.setText(PenocleUtil.formatYear(selectedDate.getTime()));
		monthText.setText(PenocleUtil.formatMonthAbbrev(selectedDate.getTime(), 
				3, useShortNames).toUpperCase());
	}
	
	/**
	 * The year header changes only when the result is December, meaning the step crossed back out
	 * of January; Calendar.add rolls the year itself.
	 */
	final void previousMonth() {
		if (selectedDate == null) {
			return;
		}
		// selectedDate sits on day 1 after refreshGrid, so adding a month never clamps a 31st into
		// a shorter month.
		selectedDate.add(Calendar.MONTH, -1); // move back a month
		monthText.setText(PenocleUtil.formatMonthAbbrev(selectedDate.getTime(), 
				3, useShortNames).toUpperCase());
		if (selectedDate.get(Calendar.MONTH) == Calendar.DECEMBER) {
			setYearText(PenocleUtil.formatYear(selectedDate.getTime()));
		}
		refreshGrid();
	}
	
	/**
	 * Mirror of previousMonth: the year header changes only when the result is January.
	 */
	final void nextMonth() {
		if (selectedDate == null) {
			return;
		}
		selectedDate.add(Calendar.MONTH, 1); // move forward a month
		monthText.setText(PenocleUtil.formatMonthAbbrev(selectedDate.getTime(), 
				3, useShortNames).toUpperCase());
		if (selectedDate.get(Calendar.MONTH) == Calendar.JANUARY) {
			setYearText(PenocleUtil.formatYear(selectedDate.getTime()));
		}
		refreshGrid();
	}
	
	/**
	 * Only the year changes, so the month header stays as it is.
	 */
	final void previousYear() {
		if (selectedDate == null) {
			return;
		}
		selectedDate.add(Calendar.YEAR, -1); // move back a year
		yearText.setText(PenocleUtil.formatYear(selectedDate.getTime()));
		refreshGrid();
	}
	
	final void nextYear() {
		if (selectedDate == null) {
			return;
		}
		selectedDate.add(Calendar.YEAR, 1); // move forward a year
		yearText.setText(PenocleUtil.formatYear(selectedDate.getTime()));
		refreshGrid();
	}
	
	/**
	 * Replaces selectedDate with the current date but leaves baseDate alone. The marked cell is
	 * still the base date, shown only if it falls in the current month.
	 */
	final void resetToToday() {
		selectedDate = Calendar.getInstance();
		updateHeaders();
		refreshGrid();
	}
}
