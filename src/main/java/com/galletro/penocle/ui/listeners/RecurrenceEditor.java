/*
 * Edits the recurrence rule of a Note inside an Android layout. The views are a 42-cell month
 * grid, a repeat count, a period unit, weekday toggles and an end date, and edits go into a
 * SemicolonRecord. The constructor either binds those views (bindViews, then refresh, which runs
 * findViews, updateHeaderLabels, renderMonth, loadRule and updateIcon) or just checks the "no
 * recurrence" box. displayedDate is the month on screen and anchorDate is the task's own date.
 * renderMonth sets dayOffset, which every highlight method uses to turn a day of month into a cell
 * index. A highlighted cell gets tag 1, which onDayClicked requires before it accepts a tapped day
 * as the end date.
 */
package com.galletro.penocle.ui.listeners;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galletro.penocle.CalendarViewHolder;
import com.galletro.penocle.Note;
import com.galletro.penocle.PenocleDB;
import com.galletro.penocle.PenocleUtil;
import com.galletro.penocle.SemicolonRecord;
import com.galletro.penocletrial.R;

import java.util.Calendar;

/**
 * All editor state lives in these fields and is shared by every handler; package-private methods
 * such as onDayClicked, setEveryCount, setPeriodUnit and the month and year navigation methods can
 * be called from other classes in this package.
 */
public class RecurrenceEditor{
	LinearLayout rootView;
	Context context;
	Note task;
	Note seriesTask;
	/**
	 * True when seriesTask carries a series id; then setPeriodUnit and setEveryCount change only
	 * the display and leave the rule alone, and highlightOccurrences draws the stored series
	 * rather than computing dates from the rule.
	 */
	boolean isOccurrence;
	Calendar startDate;
	/**
	 * When true, exceedsMaxOccurrences counts on from the stored series and highlightDaily starts
	 * after startDate; onDayClicked turns it off once an end date is accepted.
	 */
	boolean usesOccurrences = false;
	/**
	 * Set only when the constructor bound the views for an existing rule; resetRule does nothing
	 * unless it is true.
	 */
	private boolean wasRecurring = false;
	/**
	 * Grid index of day 1, minus one, so day d sits in cell d+dayOffset; if the 1st lands in cell
	 * 3, dayOffset is 2 and the 15th is cell 17.
	 */
	private int dayOffset;
	/**
	 * Written by renderMonth only when the anchor month is on screen, so highlightWeekly may read
	 * a value left from an earlier render.
	 */
	private int startCellIndex;//for highlightWeekly
	/**
	 * Loaded lazily from taskRepository.getActivitySeries and sorted in place by its readers, each
	 * of which re-sorts it before reading element 0.
	 */
	Note[] occurrences;
	private ImageView recurrenceIcon;
	private TextView repeatLabel;
	private ImageView noRecurrenceCheck;
	private LinearLayout recurrenceArea;
	/**
	 * Holds the 42 day cells (six rows of seven) and the 7 weekday header cells; findViews fills
	 * both arrays.
	 */
	private CalendarViewHolder calendarGrid = new CalendarViewHolder();
	private TextView ruleErrorLabel;
	private TextView yearLabel, monthLabel;
	TextView[] weekdayViews;
	private LinearLayout weeklyRule;
	private RelativeLayout monthlyRule;
	TextView everyDigit, everyPeriod;
	private TextView everyDigitCtrlUp, everyDigitCtrlDown;
	private TextView everyPeriodCtrlUp, everyPeriodCtrlDown;
	TextView clearEndDateButton;
	/**
	 * When the task already has a recurrence, bindViews takes that same object, so every edit here
	 * changes the task's rule directly; otherwise it starts with a new SemicolonRecord.
	 */
	SemicolonRecord recurrenceRule;
	private TextView endDateLabel;
	
	//helper vars
	private boolean useDefaultFormat;
	/**
	 * The month shown in the grid; renderMonth sets its day to 1, and onDayClicked sets it to the
	 * tapped day.
	 */
	private Calendar displayedDate;
	/**
	 * The task's own date, parsed from its date key; the week start, the anchor highlight and the
	 * occurrence cap all work from it.
	 */
	private Calendar anchorDate;
	
	PenocleDB taskRepository;
	
	/**
	 * Calls seriesTask.getSeriesId, so seriesTask must not be null. Until bindViews runs,
	 * recurrenceRule, displayedDate, anchorDate and the grid views stay null.
	 */
	public RecurrenceEditor(LinearLayout rootView, Note task, Note seriesTask, ImageView icon){
		this.rootView = rootView;
		this.context = rootView.getContext();
		this.task = task;
		this.seriesTask = seriesTask;
		this.isOccurrence = (seriesTask.getSeriesId()!=null);
		this.recurrenceIcon = icon;
		taskRepository = PenocleDB.getInstance(context);
		repeatLabel = (TextView)rootView.findViewById(R.id.repeatLabel);
		noRecurrenceCheck = (ImageView)rootView.findViewById(R.id.noRecurrence);
		// The checkbox and its label share one listener, so tapping either has the same effect.
		noRecurrenceCheck.setOnClickListener(noRecurrenceClickListener);
		ruleErrorLabel = (TextView)rootView.findViewById(R.id.ruleError);
		((TextView)rootView.findViewById(R.id.noRecurrenceLabel)).setOnClickListener(noRecurrenceClickListener);
		// The recurrence views are bound only for a dated task that already has a recurrence;
		// every other task starts with the "no recurrence" box checked.
		if(!task.isUndated()&&(task.getRecurrence()!=null)){
			rootView.findViewById(R.id.recurrenceLayoutStub).setVisibility(View.VISIBLE);
			bindViews();
			wasRecurring = true;
		}
		else{
			// Tag 1 marks the "no recurrence" box as checked; isRecurring reads this tag.
			noRecurrenceCheck.setTag(Integer.valueOf(1));
			noRecurrenceCheck.setImageResource(R.drawable.checkbox_checked);
			// For an undated task this hides the repeat label and the checkbox row;
			// setAreaVisibility skips the area because recurrenceArea is still null here.
			if(task.isUndated())
				setRecurrenceAreaVisibility(View.GONE);
		}
	}
	
	
	//===Completion rationale checking===
	private boolean exceedsMaxOccurrences() {
		int commitType = recurrenceRule.getType();
		int commitPeriod = recurrenceRule.getCount();
		int occurrencesCount=0;
		Calendar firstDate;
		if(usesOccurrences){
			if(occurrences==null)
				occurrences = taskRepository.getActivitySeries(task.getSeriesId());
			PenocleUtil.sortNotesByDateTime(occurrences,true);
			// Reads the first element after an ascending-flag sort as the start of the series.
			firstDate = PenocleUtil.parseDateKey(occurrences[0].getDateKey());
			occurrencesCount=occurrences.length;
		}
		else{
			firstDate = (Calendar)anchorDate.clone();
		}
		Calendar start = (Calendar)displayedDate.clone();//copy; displayedDate can change freely
		switch(commitType){
			// Types 1 and 2 both step by days, using the rule count as the step.
			case 1:
			case 2://daily and weekdays
				firstDate.add(Calendar.DAY_OF_MONTH, commitPeriod);
				// Steps until compareDates(start, firstDate) returns 2, the case highlightDaily's
				// note reads as start lying before the occurrence. Example: daily, count 2, anchor
				// on the 1st, end on the 10th: firstDate goes to the 3rd, then 5, 7, 9 and 11,
				// giving a count of 4.
				while(occurrencesCount<=200&&PenocleUtil.compareDates(start, firstDate)!=2){
					firstDate.add(Calendar.DAY_OF_MONTH, commitPeriod);
					occurrencesCount++;
				}
				break;
			case 3:
			case 4://Weekly&Weekdays
				// The weekdays string holds one Calendar.DAY_OF_WEEK digit per selected day, so
				// "246" becomes [2,4,6] (Monday, Wednesday, Friday).
				int[] selectedWeekdays = new int[recurrenceRule.getWeekdays().length()];
				for(int i=0;i<selectedWeekdays.length;i++){//convert
					selectedWeekdays[i] = Integer.parseInt(recurrenceRule.getWeekdays().substring(i,i+1));
				}
				for(int i=0;i<selectedWeekdays.length;i++){//move selectedWD to first position
					if(firstDate.get(Calendar.DAY_OF_WEEK)==selectedWeekdays[i]){
						int a = selectedWeekdays[0];
						selectedWeekdays[0]=selectedWeekdays[i];
						selectedWeekdays[i]=a;
						break;
					}
				}
				int firstDay = PenocleUtil.getFirstDayOfWeek(start, context);
				// The last day of the week follows the first: a Monday start ends on Sunday, a
				// Sunday start ends on Saturday, and any other start (Saturday) ends on Friday.
				int lastDay = (firstDay==Calendar.MONDAY)?Calendar.SUNDAY:(firstDay==Calendar.SUNDAY)?Calendar.SATURDAY:Calendar.FRIDAY;
				// Each selected weekday is walked on its own and adds to the same counter. The
				// first one jumps count weeks from the anchor. Each later one walks forward to its
				// weekday within the week; if the week's last day comes first, it carries on to
				// the weekday and then adds count-1 more weeks.
				for(int i=0;i<selectedWeekdays.length;i++){
					if(i==0){
						firstDate.add(Calendar.DAY_OF_MONTH, commitPeriod*7);
					}
					else{
						while((firstDate.get(Calendar.DAY_OF_WEEK)!=selectedWeekdays[i])&&(firstDate.get(Calendar.DAY_OF_WEEK)!=lastDay)){
							firstDate.add(Calendar.DAY_OF_MONTH, 1);
						}
						if((firstDate.get(Calendar.DAY_OF_WEEK)!=selectedWeekdays[i])&&(firstDate.get(Calendar.DAY_OF_WEEK)==lastDay)){
							while(firstDate.get(Calendar.DAY_OF_WEEK)!=selectedWeekdays[i]){
								firstDate.add(Calendar.DAY_OF_MONTH, 1);
							}
							firstDate.add(Calendar.DAY_OF_MONTH, 7*(commitPeriod-1));
						}
					}
					//=consider only upper weeks
					while(occurrencesCount<=200&&PenocleUtil.compareDates(start, firstDate)!=2){
						firstDate.add(Calendar.DAY_OF_MONTH, commitPeriod*7);
						occurrencesCount++;
					}
					
					// Resets from anchorDate, not from the series start, before the next weekday
					// is walked.
					firstDate = (Calendar)anchorDate.clone();
				}
				break;
			// Types 5 and 6 both step by months; the monthly interval plays no part in the count.
			case 5:
			case 6://Monthly
				firstDate.add(Calendar.MONTH, commitPeriod);
				while(occurrencesCount<=200&&PenocleUtil.compareDates(start, firstDate)!=2){
					firstDate.add(Calendar.MONTH, commitPeriod);
					occurrencesCount++;
				}
				break;
			// Yearly steps by count years.
			case 7://Yearly
				firstDate.add(Calendar.YEAR, commitPeriod);
				while(occurrencesCount<=200&&PenocleUtil.compareDates(start, firstDate)!=2){
					firstDate.add(Calendar.YEAR, commitPeriod);
					occurrencesCount++;
				}
				break;
			default:
		}
		return (occurrencesCount>200);
	}
	//========
	
	//=== Event handlers ===
	private View.OnTouchListener clearEndTouchListener = new DayTouchListener(this);
	private View.OnTouchListener todayTouchListener = new NavTouchListener(this);
	
	private View.OnClickListener calendarClickListener = new CalendarNavListener(this);
	private View.OnClickListener clearEndClickListener = new ExtendEndDateListener(this);
	private View.OnTouchListener monthPrevTouchListener = new PrevArrowTouchListener(this);
	private View.OnTouchListener monthNextTouchListener = new NextArrowTouchListener(this);
	
	private View.OnTouchListener spinnerTouchListener = new TimeCellTouchListener2(this);
	
	private View.OnClickListener everyDigitUpListener = new DayIncrementListener(this);
	private View.OnClickListener everyDigitDownListener = new DecrementListener(this);
	private View.OnClickListener everyPeriodUpListener = new NextDayListener(this);
	private View.OnClickListener everyPeriodDownListener = new PrevDayListener(this);
	private View.OnClickListener monthlyDayListener = new NoOpClickListener(this);
	private View.OnClickListener weekdayClickListener = new WeekdayToggleListener(this);
	private View.OnClickListener noRecurrenceClickListener = new TrialLimitListener(this);
	
	/**
	 * Turns a Calendar.DAY_OF_WEEK value (1 = Sunday to 7 = Saturday) into a grid column from 0 to
	 * 6 for the given week start. Monday start: Sunday becomes 6, other days day-2 (Monday 2
	 * becomes 0). Saturday start: Saturday becomes 0, other days stay as they are (Sunday 1 stays
	 * 1). Sunday start: day-1.
	 */
	private int shiftWeekday(int day, int firstDay){
		if(firstDay==Calendar.MONDAY){
			if(day==Calendar.SUNDAY) day=6;
			else day-=2;
		}
		else if(firstDay==Calendar.SATURDAY){
			if(day==Calendar.SATURDAY) day=0;
		}
		else{
			day--;
		}
		return day;
	};
	
	/**
	 * Like showError, but passes arg as the format argument of the string resource.
	 */
	private void showFormattedError(int errorResId,Object arg){
		ruleErrorLabel.setText(context.getString(errorResId,arg));
		ruleErrorLabel.setVisibility(View.VISIBLE);
	}
	/**
	 * Tries to use the tapped day as the rule's end date. A day is rejected when it is not after
	 * startDate (while the series is in use), when it equals the anchor date, or when it would
	 * give more than 200 occurrences. When a day is accepted, its date is stored and the
	 * highlights after it are cleared.
	 */
	void onDayClicked(View v){
		// For a series occurrence, taps are ignored unless usesOccurrences is on.
		if(isOccurrence&&!usesOccurrences)
			return;
		String dayTxt = ((TextView)v).getText().toString();
		// The identity check works because cell tags are set with Integer.valueOf(1), which
		// returns the cached Integer instance. Only highlighted cells carry that tag.
		if(v.getTag()!=Integer.valueOf(1)||dayTxt==null||dayTxt.length()<=0)
			return;//do nothing if tag is not 'check' tag, or if day field is empty
		// Changes displayedDate itself, leaving its day field at the tapped day.
		displayedDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dayTxt));
		if(usesOccurrences&&(PenocleUtil.compareDates(displayedDate,startDate)!=1)){
			showFormattedError(R.string.error_recurrence_incorrect_end_date,PenocleUtil.formatEndDate(seriesTask.getRecurrence().getEndDate(),useDefaultFormat));
		}
		else if(PenocleUtil.compareDates(displayedDate,anchorDate)==0){
			showError(R.string.error_recurrence_one_day_only);
		}
		else if(exceedsMaxOccurrences()){
			showFormattedError(R.string.error_recurrence_end_date_exceeds_max, Integer.valueOf(200));
		}
		else{
			recurrenceRule.setEndDate(PenocleUtil.toDateKey(displayedDate));
			endDateLabel.setText(PenocleUtil.formatEndDate(recurrenceRule.getEndDate(), useDefaultFormat));
			// Clears every cell after the tapped one: tapping the 10th with dayOffset 2 keeps cell
			// 12 and resets cells 13 to 41.
			for(int i=Integer.parseInt(dayTxt)+dayOffset+1;i<calendarGrid.dayCellsFull.length;i++){
				resetCell(i);
			}
			clearError();
			clearEndDateButton.setVisibility(View.VISIBLE);
			if(usesOccurrences)
				usesOccurrences = !usesOccurrences;
			updateIcon();
		}
	}
	
	//=== Formatters ===
	private void setYearText(String yearTxt) {
		yearLabel.setText(yearTxt);
	}
	/**
	 * Resets the background and tag of all 42 cells; with clearGridOnly the day numbers stay, so
	 * highlights can be redrawn without rebuilding the month.
	 */
	private void clearCalendar(boolean clearGridOnly){
		for(int i=0;i<42;i++){
			if(!clearGridOnly){
				calendarGrid.dayCellsFull[i].setText("");
			}
			calendarGrid.dayCellsFull[i].setBackgroundResource(R.color.calendar_common_background);
			calendarGrid.dayCellsFull[i].setTag(Integer.valueOf(0));
		}
	}
	
	void showError(int errorStrId){
		ruleErrorLabel.setText(context.getString(errorStrId));
		ruleErrorLabel.setVisibility(View.VISIBLE);
	}
	void setButtonSelected(View v){
		v.setBackgroundResource(R.drawable.bg_button_selected);
	}
	void setButtonNormal(View v){
		v.setBackgroundResource(R.drawable.bg_button);
	}
	void setDaySelectedColor(View v){
		v.setBackgroundColor(context.getResources().getColor(R.color.calendar_t_selected_background_color));
	}
	void setCommonBackground(View v){
		v.setBackgroundColor(context.getResources().getColor(R.color.calendar_common_background));
	}
	/**
	 * Passing true checks the "no recurrence" box (tag 1) and hides the rule area; false unchecks
	 * it and shows the area. updateIcon then runs validate, which writes to or clears the task's
	 * recurrence.
	 */
	private void setRecurrenceEnabled(boolean enable){
		noRecurrenceCheck.setTag(Integer.valueOf(enable?1:0));
		if(enable){
			noRecurrenceCheck.setImageResource(R.drawable.checkbox_checked);
			setAreaVisibility(View.GONE);
		}
		else{
			noRecurrenceCheck.setImageResource(R.drawable.checkbox_unchecked);
			setAreaVisibility(View.VISIBLE);
		}
		updateIcon();
		if(!enable)
			clearError();
	}
	/**
	 * Tag 1 is the only tag onDayClicked accepts, so a highlighted cell becomes a valid end-date
	 * target.
	 */
	private void highlightToday(int cellIndex){
		calendarGrid.dayCellsFull[cellIndex].setBackgroundResource(R.color.calendar_today);
		calendarGrid.dayCellsFull[cellIndex].setTag(Integer.valueOf(1));
	}
	/**
	 * Has the same effect as highlightToday: the same colour and tag 1.
	 */
	private void highlightOccurrence(final int dayCellIndex){
		calendarGrid.dayCellsFull[dayCellIndex].setBackgroundResource(R.color.calendar_today);
		calendarGrid.dayCellsFull[dayCellIndex].setTag(Integer.valueOf(1));
	}
	private void resetCell(int dayCellIndex){
		calendarGrid.dayCellsFull[dayCellIndex].setBackgroundResource(R.color.calendar_common_background);
		calendarGrid.dayCellsFull[dayCellIndex].setTag(Integer.valueOf(0));
	}
	/**
	 * findViews must run first, because the label and grid methods write to the views it fetches.
	 * loadRule comes after renderMonth because its highlighting needs the dayOffset that
	 * renderMonth sets.
	 */
	private void refresh(){
		findViews();
		updateHeaderLabels();
		renderMonth();
		loadRule();
		updateIcon();
	}
	private void setDayNames(int firstDayOfWeek){
		String[] headers = getDayNames(firstDayOfWeek);
		for(int i = 0; i<7; i++){
			calendarGrid.headerCells[i].setText(headers[i]);
		}
	}
	
	/**
	 * Each button's tag is the Calendar.DAY_OF_WEEK of its column, in the same order as the header
	 * names; a Monday start maps columns 0 to 6 onto 2,3,4,5,6,7,1. All selections are cleared
	 * here, and loadRule or renderMonth sets them again.
	 */
	private void setupWeekdayButtons(){
		int firstDay = PenocleUtil.getFirstDayOfWeek(anchorDate,context);
		String[] headers = getDayNames(firstDay);
		int[] tags;
		if(firstDay==Calendar.MONDAY){
			tags= new int[]{2,3,4,5,6,7,1};
		}
		else if(firstDay==Calendar.SATURDAY){
			tags= new int[]{7,1,2,3,4,5,6};
		}
		else{
			tags = new int[]{1,2,3,4,5,6,7};			
		}
		weekdayViews = new TextView[7];
		//set names, tags and add listeners
		for(int i=0; i<7; i++){
			// The buttons are found by resource name, so the layout must define recurrence_day0 to
			// recurrence_day6.
			int id = rootView.getResources().getIdentifier("recurrence_day"+i, "id", context.getApplicationInfo().packageName);
			weekdayViews[i] = (TextView)rootView.findViewById(id);
			weekdayViews[i].setTag(tags[i]);
			weekdayViews[i].setText(headers[i]);
			weekdayViews[i].setOnClickListener(weekdayClickListener);
			//clear selection
			weekdayViews[i].setSelected(false);
			weekdayViews[i].setBackgroundResource(R.drawable.calendar_t);
		}
	}
	private String[] getDayNames(int firstDayOfWeek){
		String[] titles = PenocleUtil.getAbbrevWeekdayNames(firstDayOfWeek, Calendar.MONDAY, useDefaultFormat);
		return titles;
	}
	/**
	 * The month and year arrows share calendarClickListener; the previous-month and previous-year
	 * arrows also share one touch listener, as do the two next arrows. The layout must define
	 * recCalCell_0 to recCalCell_41 and recCalDayName_0 to recCalDayName_6.
	 */
	private void findViews() {
		yearLabel = (TextView)rootView.findViewById(R.id.recCalYear);
		monthLabel = (TextView)rootView.findViewById(R.id.recCalMonth);
		ImageView tPrev = (ImageView)rootView.findViewById(R.id.recCalMonthPrev);
		tPrev.setOnClickListener(calendarClickListener);
		tPrev.setOnTouchListener(monthPrevTouchListener);
		ImageView tNext = (ImageView)rootView.findViewById(R.id.recCalMonthNext);
		tNext.setOnClickListener(calendarClickListener);
		tNext.setOnTouchListener(monthNextTouchListener);
		ImageView yPrev = (ImageView)rootView.findViewById(R.id.recCalYearPrev);
		yPrev.setOnClickListener(calendarClickListener);
		yPrev.setOnTouchListener(monthPrevTouchListener);
		ImageView yNext = (ImageView)rootView.findViewById(R.id.recCalYearNext);
		yNext.setOnClickListener(calendarClickListener);
		yNext.setOnTouchListener(monthNextTouchListener);
		TextView todayView = (TextView) rootView.findViewById(R.id.recCalToday);
		todayView.setOnClickListener(calendarClickListener);
		todayView.setOnTouchListener(todayTouchListener);
		//day cells
		for(int i = 0;i < 42; i++){
			int cellId = rootView.getResources().getIdentifier("recCalCell_"+i, "id", context.getApplicationInfo().packageName);
			calendarGrid.dayCellsFull[i] = (TextView)rootView.findViewById(cellId);
			calendarGrid.dayCellsFull[i].setOnClickListener(calendarClickListener);
		}
		for(int i = 0; i < 7 ; i++){
			int cellId = rootView.getResources().getIdentifier("recCalDayName_"+i, "id", context.getApplicationInfo().packageName);
			calendarGrid.headerCells[i] = (TextView)rootView.findViewById(cellId);
		}
	}
	
	/**
	 * Unit keys come in pairs, as the switch comments in this class show: 1/2 daily, 3/4 weekly,
	 * 5/6 monthly, and 7 yearly. The label comes from the string resource
	 * task_recurrence_period_<key>. A key outside 1 to 7 only hides both sub-panels and resets the
	 * arrow backgrounds.
	 */
	final void setPeriodUnit(int unitKey){
		weeklyRule.setVisibility(View.GONE);
		monthlyRule.setVisibility(View.GONE);
		if(unitKey>=1&&unitKey<=7){
			everyPeriod.setTag(Integer.valueOf(unitKey));
			int formatterId = rootView.getResources().getIdentifier("task_recurrence_period_"+unitKey, "string", context.getPackageName());
			everyPeriod.setText(context.getString(formatterId));
			// Yearly forces the displayed count to 1; for a non-occurrence the rule count is set
			// to 1 as well.
			if(unitKey==7){
				everyDigit.setTag(Integer.valueOf(1));
				everyDigit.setText("1");
				if(!isOccurrence)
					recurrenceRule.setCount(1);//yearly events always have count=1
			}
			else if(unitKey==3||unitKey==4){
				weeklyRule.setVisibility(View.VISIBLE);
			}
			else if(unitKey==5||unitKey==6){
				monthlyRule.setVisibility(View.VISIBLE);
				// A monthly rule with interval 0 gets interval 1, the only interval
				// highlightMonthly draws.
				if(recurrenceRule.getInterval()==0)
					recurrenceRule.setInterval(1,true);
			}
			if(!isOccurrence){
				recurrenceRule.setType(unitKey);
				highlightOccurrences();
			}
		}
		everyPeriodCtrlUp.setBackgroundResource(R.color.time_plate_color);
		everyPeriodCtrlDown.setBackgroundResource(R.color.time_plate_color);
	}
	private void updateHeaderLabels() {
		yearLabel.setText(PenocleUtil.formatYear(displayedDate.getTime()));
		monthLabel.setText(PenocleUtil.formatMonthAbbrev(displayedDate.getTime(), 3, useDefaultFormat).toUpperCase());
	}
	/**
	 * Accepts counts from 1 to 31 and keeps the unit's pair member in step with the count. With a
	 * count of 1, an even unit drops to the odd one before it (4 becomes 3). With a count of 2 or
	 * more, an odd unit moves up to the even one after it (3 becomes 4), but yearly 7 becomes 6,
	 * because setPeriodUnit(7) would force the count back to 1.
	 */
	final void setEveryCount(int count){
		if(count>0&&count<32){
			everyDigit.setTag(Integer.valueOf(count));
			everyDigit.setText(String.valueOf(count));
			if(count<2){
				int period = (everyPeriod.getTag()!=null)?(Integer)everyPeriod.getTag():1;
				if((period%2)==0)
					setPeriodUnit(period-1);
			}
			else{
				int period = (everyPeriod.getTag()!=null)?(Integer)everyPeriod.getTag():1;
				if((period%2)==1){
					if(period==7)
						setPeriodUnit(6);
					else
						setPeriodUnit(period+1);
				}
			}
			if(!isOccurrence){
				recurrenceRule.setCount(count);
				highlightOccurrences();
			}
		}
		everyDigitCtrlUp.setBackgroundResource(R.color.time_plate_color);
		everyDigitCtrlDown.setBackgroundResource(R.color.time_plate_color);
	}
	/**
	 * Rebuilds the grid for displayedDate, with the week start taken from anchorDate. Example:
	 * Monday start and a month that begins on a Wednesday: shiftWeekday(4) gives 2, so the 1st
	 * goes in cell 2 and dayOffset is 1.
	 */
	private void renderMonth() {
		final Calendar now = Calendar.getInstance();
		clearCalendar(false);
		int firstDayOfWeek = PenocleUtil.getFirstDayOfWeek(anchorDate,context);
		setDayNames(firstDayOfWeek);
		// The anchor day is marked only when displayedDate is in the anchor's month and year.
		boolean showToday = anchorDate.get(Calendar.MONTH)==displayedDate.get(Calendar.MONTH)&&anchorDate.get(Calendar.YEAR)==displayedDate.get(Calendar.YEAR);
		int day = anchorDate.get(Calendar.DAY_OF_MONTH);
		// The day is moved to 1 so that DAY_OF_WEEK below gives the weekday of the month's first
		// day.
		displayedDate.set(Calendar.DAY_OF_MONTH,1);
				
		int firstDayIndex = shiftWeekday(displayedDate.get(Calendar.DAY_OF_WEEK),firstDayOfWeek);
		dayOffset = firstDayIndex-1;
		int maxDay = displayedDate.getActualMaximum(Calendar.DAY_OF_MONTH);
		int dayCount = 1;
		for(int i = firstDayIndex; i < (maxDay+firstDayIndex); i++){
			calendarGrid.dayCellsFull[i].setText(String.valueOf(dayCount));
			//highlight anchor day and preselect its weekday
			if(showToday&&day==(dayCount)){
				startCellIndex = firstDayIndex-1;
				highlightToday(i);
				//select anchor weekday. Weekly
				int oldDisplayedDay = displayedDate.get(Calendar.DAY_OF_MONTH);
				displayedDate.set(Calendar.DAY_OF_MONTH, day);
				int weekDayInt = displayedDate.get(Calendar.DAY_OF_WEEK);
				// If the rule lacks the anchor's weekday, that button is selected and its click
				// listener removed, so it cannot be toggled off; for a non-occurrence the weekday
				// is written into the rule.
				if(recurrenceRule.getWeekdays()==null||!recurrenceRule.getWeekdays().contains(String.valueOf(weekDayInt))){
					int weekDay = shiftWeekday(weekDayInt,firstDayOfWeek);
					weekdayViews[weekDay].setSelected(true);
					weekdayViews[weekDay].setBackgroundResource(R.drawable.bg_dayweek_selected);
					weekdayViews[weekDay].setOnClickListener(null);
					if(!isOccurrence)
						recurrenceRule.setWeekdays(String.valueOf(weekDayInt), false);
				}
				displayedDate.set(Calendar.DAY_OF_MONTH, oldDisplayedDay);
				
			}
			//highlight real current date
			if(dayCount==now.get(Calendar.DAY_OF_MONTH)&&(displayedDate.get(Calendar.MONTH)==now.get(Calendar.MONTH)
					&&displayedDate.get(Calendar.YEAR)==now.get(Calendar.YEAR))){
				calendarGrid.dayCellsFull[i].setTextColor(context.getResources().getColor(R.color.calendar_today_text));
			}
			else{
				calendarGrid.dayCellsFull[i].setTextColor(context.getResources().getColor(R.color.button_text_color));
			}
			dayCount++;
		}
		
	}
	/**
	 * recurrenceArea is set only in bindViews, so this can be called earlier without effect.
	 */
	private void setAreaVisibility(int visibility){
		if(recurrenceArea!=null){
			recurrenceArea.setVisibility(visibility);
		}
	}
	final void clearError(){
		ruleErrorLabel.setText(null);
		ruleErrorLabel.setVisibility(View.GONE);
	}
	/**
	 * The "no recurrence" tag decides the outcome. If it is 1, the task's recurrence and series id
	 * are cleared. Otherwise, for a dated task, the rule is stored in the task when
	 * toSerializedIfValid(true) gives a result. A missing end date, or one shorter than 8
	 * characters, shows the no-end-date error; any other failure shows the unknown error. Only
	 * those two error paths return false.
	 */
	private boolean checkValidity(){
		boolean isValid = true;
		if(isRecurring()){
			task.clearRecurrence();
			task.setSeriesId(null);
		}
		else{
			if(!(task.isUndated())&&(recurrenceRule!=null)){
					String serializedRule = recurrenceRule.toSerializedIfValid(true);
					if(serializedRule!=null){
						task.setRecurrence(recurrenceRule);
					}
					else{
						if(recurrenceRule.getEndDate()==null||recurrenceRule.getEndDate().length()<8){
							showError(R.string.error_recurrence_no_end_date);
							isValid = false;
						}
						else{
							showError(R.string.error_unknown);
							isValid = false;
						}
					}
				}
		}
		return isValid;
	}
	/**
	 * Runs validate, so refreshing the icon also updates the task's recurrence; the icon is
	 * changed only when validation passes.
	 */
	private void updateIcon(){
		if((recurrenceIcon!=null)&&validate()){
			if(task.getRecurrence()!=null){
				recurrenceIcon.setImageResource(R.drawable.recurrence);
				recurrenceIcon.setVisibility(View.VISIBLE);
			}
			else{
				recurrenceIcon.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * With no rule, this shows count 1 and unit 1 and checks the "no recurrence" box. Otherwise
	 * the stored count is applied first. For a non-occurrence, getType below then sees any unit
	 * change that setEveryCount made.
	 */
	private void loadRule(){
		if(task.isUndated()||(task.getRecurrence()==null)){
			setEveryCount(1);
			setPeriodUnit(1);
			setRecurrenceEnabled(true);
		}
		else{
			setEveryCount(recurrenceRule.getCount());
			setPeriodUnit(recurrenceRule.getType());
			//weekdays
			String wd = recurrenceRule.getWeekdays();
			if(wd!=null&&wd.length()>0){
				// Each weekday digit selects the button whose tag holds the same DAY_OF_WEEK
				// value.
				for(int i=0;i<wd.length();i++){
					int day = Integer.parseInt(wd.substring(i,i+1));
					for(int j=0;j<weekdayViews.length;j++){
						if(day==(Integer)weekdayViews[j].getTag()){
							weekdayViews[j].setSelected(true);
							weekdayViews[j].setBackgroundResource(R.drawable.calendar_t_pressed);
							break;
						}
					}
				}
			}
			if(recurrenceRule.getEndDate()!=null){
				endDateLabel.setText(PenocleUtil.formatEndDate(recurrenceRule.getEndDate(), useDefaultFormat));
				clearEndDateButton.setVisibility(View.VISIBLE);
			}
			// Unchecks the "no recurrence" box and shows the rule area before the dates are drawn.
			setRecurrenceEnabled(false);
			highlightOccurrences();
		}
	}
	/**
	 * Keeps the day numbers but resets every highlight, then draws them again. For an occurrence
	 * it marks the stored series dates, plus the dates from the rule while usesOccurrences is on.
	 * Otherwise it draws the rule's dates only when toSerializedIfValid accepts the rule.
	 */
	final void highlightOccurrences(){
		clearCalendar(true);
		if(isOccurrence){
			highlightMonthOccurrences();
			if(usesOccurrences){
				int type = recurrenceRule.getType();
				switch(type){
					case 1:
					case 2:highlightDaily();
						break;
					case 3:
					case 4:highlightWeekly();
						break;
					case 5:
					case 6:highlightMonthly();
						break;
					case 7:highlightYearly();
						break;
					default:
						break;
				}
			}
		}
		else{
			boolean commitDateSet = recurrenceRule.getEndDate()!=null&&recurrenceRule.getEndDate().length()>0;
			String serializedRule = recurrenceRule.toSerializedIfValid(commitDateSet);
			if(serializedRule!=null){
				int type = recurrenceRule.getType();
				switch(type){
					case 1:
					case 2:highlightDaily();
						break;
					case 3:
					case 4:highlightWeekly();
						break;
					case 5:
					case 6:highlightMonthly();
						break;
					case 7:highlightYearly();
					default:
						break;
				}
			}
		}
	}
	/**
	 * Marks each stored series date in the displayed month, using dayOffset for the cell; either
	 * helper sets tag 1. Nothing is drawn if getSortedCalendars returns null.
	 */
	private void highlightMonthOccurrences(){
		if(occurrences == null)
			occurrences = taskRepository.getActivitySeries(this.task.getSeriesId());
		Calendar[] occurrencesCal = PenocleUtil.getSortedCalendars(occurrences,false);
		if(occurrencesCal==null)
			return;
		for(Calendar date:occurrencesCal){
			if(date.get(Calendar.MONTH)==displayedDate.get(Calendar.MONTH)&&date.get(Calendar.YEAR)==displayedDate.get(Calendar.YEAR)){
				if(usesOccurrences)
					highlightToday(date.get(Calendar.DAY_OF_MONTH)+dayOffset);
				else
					highlightOccurrence(date.get(Calendar.DAY_OF_MONTH)+dayOffset);
			}
		}
	}
	/**
	 * Starts from getStartDateString and, while usesOccurrences is on, steps past startDate. If
	 * the start falls in the displayed month it is drawn unless it is after the end date. If it
	 * falls in a later month nothing is drawn. If it falls in an earlier month it steps forward by
	 * the period, giving up once the year passes the displayed year.
	 */
	private void highlightDaily(){
		int period = recurrenceRule.getCount();
		Calendar commitDate = PenocleUtil.parseDateKey(recurrenceRule.getEndDate());
		Calendar iterDay = PenocleUtil.parseDateKey(getStartDateString());
		//skip to first occurrence date after startDate
		if(usesOccurrences){
			while(PenocleUtil.compareDates(startDate,iterDay)!=2){//startDate<firstOcc
				iterDay.add(Calendar.DAY_OF_MONTH, period);
			}
		}
		boolean futureSkipped = false;
		if(iterDay.get(Calendar.MONTH)==displayedDate.get(Calendar.MONTH)&&iterDay.get(Calendar.YEAR)==displayedDate.get(Calendar.YEAR)){
			if(PenocleUtil.compareDates(iterDay, commitDate)==1)
				return;
			highlightToday(iterDay.get(Calendar.DAY_OF_MONTH)+dayOffset);
			if(PenocleUtil.compareDates(iterDay, commitDate)==0)
				return;
		}
		else if(iterDay.getTimeInMillis()>displayedDate.getTimeInMillis())
			return;
		else{
			while(!(iterDay.get(Calendar.MONTH)==displayedDate.get(Calendar.MONTH)&&iterDay.get(Calendar.YEAR)==displayedDate.get(Calendar.YEAR))){
				futureSkipped=true;
				iterDay.add(Calendar.DAY_OF_MONTH, period);
				if(iterDay.get(Calendar.YEAR)>displayedDate.get(Calendar.YEAR))
					return;
			}
		}
		//iterDay is after/in userSelectedMonth,and is before commitDate 
		while(iterDay.get(Calendar.MONTH)==displayedDate.get(Calendar.MONTH)){
			if(!futureSkipped)
				iterDay.add(Calendar.DAY_OF_MONTH, period);
			if(iterDay.get(Calendar.MONTH)==displayedDate.get(Calendar.MONTH)){
				if(PenocleUtil.compareDates(iterDay, commitDate)==1)
					break;
				highlightToday(iterDay.get(Calendar.DAY_OF_MONTH)+dayOffset);
				if(PenocleUtil.compareDates(iterDay, commitDate)==0)
					break;
			}
			futureSkipped = false;
		}
	}
	/**
	 * Highlights weekly occurrences: one pass per selected weekday, stepping count*7 days and
	 * stopping at the end date. The local startDate here is the task's own date and hides the
	 * field.
	 */
	private void highlightWeekly(){
		int period = recurrenceRule.getCount()*7;
		int[] interval = new int[recurrenceRule.getWeekdays().length()];
		for(int i=0;i<interval.length;i++){
			interval[i] = Integer.parseInt(recurrenceRule.getWeekdays().substring(i, i+1));//from 1-SU to 7-SA
		}
		Calendar commitDate = PenocleUtil.parseDateKey(recurrenceRule.getEndDate());
		Calendar startDate = PenocleUtil.parseDateKey(task.getDateKey());
		//first weekday should be equals to startDate weekday, if not -  swap with firsWeekdayInPoint weekday
		for(int i=0;i<interval.length;i++){
			if(startDate.get(Calendar.DAY_OF_WEEK)==interval[i]){
				int a = interval[0];
				interval[0]=interval[i];
				interval[i]=a;
				break;
			}
		}
		
		//determine start offset for each interval (from 0)
		boolean[] isStartAfterNow = new boolean[interval.length];
		// minOffset comes from the first weekday only: (day of month + startCellIndex) % 7. A
		// weekday whose offset plus minOffset exceeds 6 is marked false, and its first date is
		// then pushed period-7 days later. With count 2, that is 7 days.
		int minOffset = -1;
		//calculate min offset between startDate and month start date
		for(int i=0;i<interval.length;i++){
			int offset = 0;
			Calendar iterDay = PenocleUtil.parseDateKey(task.getDateKey());
			while(iterDay.get(Calendar.DAY_OF_WEEK)!=interval[i]){
				iterDay.add(Calendar.DAY_OF_MONTH, 1);
				offset++;
			}
			if(minOffset==-1){//first assign;
				minOffset = (iterDay.get(Calendar.DAY_OF_MONTH)+startCellIndex)%7;
			}
			if((offset+minOffset)>6){//occurrence in after-startDate first week
				isStartAfterNow[i] = false;
			}
			else{
				isStartAfterNow[i] = true;
			}
		}
		
		//now highlight occurrences
		for(int i=0;i<interval.length;i++){
			boolean exceedMonth = false;
			// Uses the same three cases as highlightDaily: start in the displayed month, start
			// after it (skip), or start before it (catch up).
			Calendar iterDay = PenocleUtil.parseDateKey(getStartDateString());
			if(iterDay.get(Calendar.MONTH)==displayedDate.get(Calendar.MONTH)&&(iterDay.get(Calendar.YEAR)==displayedDate.get(Calendar.YEAR))){
				//iterDay is in userSelectedMonth
				//need to shift day to desired weekday (interval), and then start from first in this day
				while(iterDay.get(Calendar.DAY_OF_WEEK)!=interval[i]){//parse first weekday in month
					iterDay.add(Calendar.DAY_OF_MONTH, 1);
				}
				//move to end of week
				if(!isStartAfterNow[i])
					iterDay.add(Calendar.DAY_OF_MONTH, (period-7));
			}
			else if(iterDay.getTimeInMillis()>displayedDate.getTimeInMillis()){
				//start day is after userSelectedMonth
				continue;
			}
			else{
				while(iterDay.get(Calendar.DAY_OF_WEEK)!=interval[i]){
					iterDay.add(Calendar.DAY_OF_MONTH, 1);
				}
				//move to end of week
				if(!isStartAfterNow[i])
					iterDay.add(Calendar.DAY_OF_MONTH, (period-7));
				//skip to userSelectedMonth, give up once its year is passed
				while(!(iterDay.get(Calendar.MONTH)==displayedDate.get(Calendar.MONTH)&&iterDay.get(Calendar.YEAR)==displayedDate.get(Calendar.YEAR))){
					iterDay.add(Calendar.DAY_OF_MONTH, period);
					if(iterDay.get(Calendar.YEAR)>displayedDate.get(Calendar.YEAR)){
						exceedMonth=true;
						break;
					}
				}
			}
			//highlight occurrences up to commitDate
			while(!exceedMonth&&iterDay.get(Calendar.MONTH)==displayedDate.get(Calendar.MONTH)&&PenocleUtil.compareDates(iterDay, commitDate)!=1){
				highlightToday(iterDay.get(Calendar.DAY_OF_MONTH)+dayOffset);
				if(PenocleUtil.compareDates(iterDay, commitDate)==0)
					break;
				iterDay.add(Calendar.DAY_OF_MONTH, period);
			}
		}
	}
	/**
	 * Draws only interval 1: the same day of month every count months, so at most one cell per
	 * displayed month. Calendar.add clamps to the month's last day, so a start on 31 January moves
	 * to 28 or 29 February and stays on that day afterwards.
	 */
	private void highlightMonthly(){
		int period = recurrenceRule.getCount();
		int interval = recurrenceRule.getInterval();
		Calendar commitDate = PenocleUtil.parseDateKey(recurrenceRule.getEndDate());
		if(interval==1){//enabled on the same date
			Calendar iterDay = PenocleUtil.parseDateKey(getStartDateString());
			if(iterDay.get(Calendar.MONTH)==displayedDate.get(Calendar.MONTH)&&iterDay.get(Calendar.YEAR)==displayedDate.get(Calendar.YEAR)){
				if(PenocleUtil.compareDates(iterDay, commitDate)!=1)
					highlightToday(iterDay.get(Calendar.DAY_OF_MONTH)+dayOffset);
				return;
			}
			if(iterDay.getTimeInMillis()>displayedDate.getTimeInMillis())
				return;
			//skip to userSelectedMonth, give up once its year is passed
			while(!(iterDay.get(Calendar.MONTH)==displayedDate.get(Calendar.MONTH)&&iterDay.get(Calendar.YEAR)==displayedDate.get(Calendar.YEAR))){
				iterDay.add(Calendar.MONTH, period);
				if(iterDay.get(Calendar.YEAR)>displayedDate.get(Calendar.YEAR))
					return;
			}
			if(PenocleUtil.compareDates(iterDay, commitDate)!=1)
				highlightToday(iterDay.get(Calendar.DAY_OF_MONTH)+dayOffset);
		}
	}
	/**
	 * Steps one year at a time from the start date and draws at most one cell, on or before the
	 * end date.
	 */
	private void highlightYearly(){//if count=1,else incorrect
		Calendar commitDate = PenocleUtil.parseDateKey(recurrenceRule.getEndDate());
		Calendar iterDay = PenocleUtil.parseDateKey(getStartDateString());
		if(iterDay.get(Calendar.MONTH)==displayedDate.get(Calendar.MONTH)&&iterDay.get(Calendar.YEAR)==displayedDate.get(Calendar.YEAR)){
			if(PenocleUtil.compareDates(iterDay, commitDate)!=1)
				highlightToday(iterDay.get(Calendar.DAY_OF_MONTH)+dayOffset);
			return;
		}
		if(iterDay.getTimeInMillis()>displayedDate.getTimeInMillis())
			return;
		//skip to userSelectedMonth, give up once its year is passed
		while(!(iterDay.get(Calendar.MONTH)==displayedDate.get(Calendar.MONTH)&&iterDay.get(Calendar.YEAR)==displayedDate.get(Calendar.YEAR))){
			iterDay.add(Calendar.YEAR, 1);
			if(iterDay.get(Calendar.YEAR)>displayedDate.get(Calendar.YEAR))
				return;
		}
		if(PenocleUtil.compareDates(iterDay, commitDate)!=1)
			highlightToday(iterDay.get(Calendar.DAY_OF_MONTH)+dayOffset);
	}
	/**
	 * Uses the task's own date key unless the task belongs to a series whose id differs from its
	 * own id. In that case it uses the first series element after sorting with flag false, or the
	 * task's date if the series is empty. A null task gives null.
	 */
	private String getStartDateString(){
		String dateString = null;
		if(task==null)
			dateString = null;
		else if(task.getId()==null)
			dateString = task.getDateKey();
		else if(task.getSeriesId()==null)
			dateString = task.getDateKey();
		else if(task.getId().equals(task.getSeriesId()))
			dateString = task.getDateKey();
		else{
			if(occurrences==null)
				occurrences = taskRepository.getActivitySeries(task.getSeriesId());
			if(occurrences!=null&&occurrences.length>0){
				PenocleUtil.sortNotesByDateTime(occurrences, false);
				dateString = occurrences[0].getDateKey();
			}
			else
				dateString = task.getDateKey();
		}
		return dateString;
	}
	//navigation listeners
	final void previousMonth(){
		// The year label is updated only when the month wraps to December, because that is the
		// only time a one-month step back changes the year.
		displayedDate.add(Calendar.MONTH, -1);
		monthLabel.setText(PenocleUtil.formatMonthAbbrev(displayedDate.getTime(),3,useDefaultFormat).toUpperCase());
		if(displayedDate.get(Calendar.MONTH)==11)//decreased year quitely
			setYearText(PenocleUtil.formatYear(displayedDate.getTime()));
		renderMonth();
		highlightOccurrences();
	}
	final void nextMonth(){
		// The year label is updated only when the month wraps to January.
		displayedDate.add(Calendar.MONTH, 1);
		monthLabel.setText(PenocleUtil.formatMonthAbbrev(displayedDate.getTime(),3,useDefaultFormat).toUpperCase());
		if(displayedDate.get(Calendar.MONTH)==0)//increased year quitely
			setYearText(PenocleUtil.formatYear(displayedDate.getTime()));
		renderMonth();
		highlightOccurrences();
	}
	/**
	 * Each of these navigation methods redraws the grid and then the highlights, which need the
	 * new dayOffset.
	 */
	final void previousYear(){
		displayedDate.add(Calendar.YEAR, -1);
		yearLabel.setText(PenocleUtil.formatYear(displayedDate.getTime()));
		renderMonth();
		highlightOccurrences();
	}
	final void nextYear(){
		displayedDate.add(Calendar.YEAR, 1);
		yearLabel.setText(PenocleUtil.formatYear(displayedDate.getTime()));
		renderMonth();
		highlightOccurrences();
	}
	/**
	 * Re-reads the anchor from the task and moves the grid to the current month at midnight.
	 */
	final void resetToToday(){
		anchorDate = PenocleUtil.parseDateKey(task.getDateKey());
		displayedDate = Calendar.getInstance();
		displayedDate.set(Calendar.HOUR_OF_DAY, 0);
		displayedDate.set(Calendar.MINUTE, 0);
		displayedDate.set(Calendar.SECOND, 0);
		displayedDate.set(Calendar.MILLISECOND, 0);
		updateHeaderLabels();
		renderMonth();
		highlightOccurrences();
	}
	
	//=== AssignedEvents
	public void bindViews(){
		useDefaultFormat = (taskRepository.getLocalizeDates()==0);
		displayedDate = PenocleUtil.parseDateKey(task.getDateKey());
		anchorDate = PenocleUtil.parseDateKey(task.getDateKey());
		recurrenceArea = (LinearLayout)rootView.findViewById(R.id.recurrenceArea);
		weeklyRule = (LinearLayout)rootView.findViewById(R.id.weeklyRule);
		monthlyRule = (RelativeLayout)rootView.findViewById(R.id.monthlyRule);
		everyDigit = (TextView)rootView.findViewById(R.id.everyDigit);
		everyPeriod = (TextView)rootView.findViewById(R.id.everyPeriod);
		everyDigitCtrlUp = (TextView)rootView.findViewById(R.id.everyDigitCtrlUp);
		everyDigitCtrlUp.setOnClickListener(everyDigitUpListener);
		everyDigitCtrlUp.setOnTouchListener(spinnerTouchListener);
		everyDigitCtrlDown = (TextView)rootView.findViewById(R.id.everyDigitCtrlDown);
		everyDigitCtrlDown.setOnClickListener(everyDigitDownListener);
		everyDigitCtrlDown.setOnTouchListener(spinnerTouchListener);
		everyPeriodCtrlUp = (TextView)rootView.findViewById(R.id.everyPeriodCtrlUp);
		everyPeriodCtrlUp.setOnClickListener(everyPeriodUpListener);
		everyPeriodCtrlUp.setOnTouchListener(spinnerTouchListener);
		everyPeriodCtrlDown = (TextView)rootView.findViewById(R.id.everyPeriodCtrlDown);
		everyPeriodCtrlDown.setOnClickListener(everyPeriodDownListener);
		everyPeriodCtrlDown.setOnTouchListener(spinnerTouchListener);
		endDateLabel = (TextView)rootView.findViewById(R.id.endDate);
		clearEndDateButton = (TextView)rootView.findViewById(R.id.clearEndDateButton);
		clearEndDateButton.setOnClickListener(clearEndClickListener);
		clearEndDateButton.setOnTouchListener(clearEndTouchListener);
		if(isOccurrence){
			clearEndDateButton.setText(context.getText(R.string.recurrence_extend_end_date_button));
			clearEndDateButton.setVisibility(View.VISIBLE);
		}
		else{
			clearEndDateButton.setVisibility(View.GONE);
		}
		if(task.getRecurrence()!=null)
			recurrenceRule=task.getRecurrence();
		else
			recurrenceRule = new SemicolonRecord();
		setupWeekdayButtons();//according to first weekday
		weeklyRule.setVisibility(View.GONE);
		monthlyRule.setVisibility(View.GONE);
		TextView monthlyDayView = (TextView)rootView.findViewById(R.id.recurrence_monthly_day);
		monthlyDayView.setOnClickListener(monthlyDayListener);
		refresh();
		
		if(task.isUndated()){
			setRecurrenceAreaVisibility(View.GONE);
		}
		else{
			setRecurrenceAreaVisibility(View.VISIBLE);
		}
	}
	/**
	 * The repeat label and the checkbox row always take the given visibility. The rule area is
	 * hidden with GONE, but shown on VISIBLE only when the "no recurrence" box is unchecked.
	 */
	public void setRecurrenceAreaVisibility(int visibility) {
		repeatLabel.setVisibility(visibility);
		((LinearLayout)noRecurrenceCheck.getParent()).setVisibility(visibility);
		if(View.GONE==visibility)
			clearError();
		if((View.GONE==visibility)||((visibility==View.VISIBLE)&&!(isRecurring()))){//hide or set non-recurring
			setAreaVisibility(visibility);
		}
	}
	/**
	 * Does nothing unless the constructor bound views for an existing rule. It clears the task's
	 * recurrence and starts a new rule, so loadRule sets count 1 and unit 1 and checks the "no
	 * recurrence" box.
	 */
	public void resetRule(){
		if(wasRecurring){
			task.clearRecurrence();
			endDateLabel.setText(context.getString(R.string.recurrence_end_date_not_set_yet));
			clearEndDateButton.setVisibility(View.GONE);
			if(recurrenceIcon!=null)
				recurrenceIcon.setVisibility(View.GONE);
			displayedDate = PenocleUtil.parseDateKey(task.getDateKey());
			anchorDate = PenocleUtil.parseDateKey(task.getDateKey());
			recurrenceRule = new SemicolonRecord();
			setupWeekdayButtons();//according to first weekday
			weeklyRule.setVisibility(View.GONE);
			monthlyRule.setVisibility(View.GONE);
			updateHeaderLabels();
			renderMonth();
			loadRule();
			if(task.isUndated()){
				setRecurrenceAreaVisibility(View.GONE);
			}
			else{
				setRecurrenceAreaVisibility(View.VISIBLE);
			}
			clearError();
		}
	}
	
	/**
	 * Has the side effects of checkValidity: the task's recurrence and series id may be set or
	 * cleared.
	 */
	public boolean validate(){
		return checkValidity();
	}
		
	/**
	 * With a null end date, highlightOccurrences passes false to toSerializedIfValid for a
	 * non-occurrence, so whether any dates are drawn depends on that call.
	 */
	public void clearEndDate(){
		clearError();
		endDateLabel.setText(context.getString(R.string.recurrence_end_date_not_set_yet));
		recurrenceRule.setEndDate(null);
		highlightOccurrences();
		clearEndDateButton.setVisibility(View.GONE);
		if(recurrenceIcon!=null)
			recurrenceIcon.setVisibility(View.GONE);
	}
	
	/**
	 * Returns true when the "no recurrence" checkbox carries tag 1, which the constructor's
	 * no-rule branch and setRecurrenceEnabled(true) set.
	 */
	public boolean isRecurring() {
		return ((noRecurrenceCheck.getTag()!=null)&&((Integer)noRecurrenceCheck.getTag()).intValue()==1);
	}
}
