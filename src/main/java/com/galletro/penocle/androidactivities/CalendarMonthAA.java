/*
 * Shows one month as a grid of day cells, each filled with rows built from that day's stored
 * notes, and moves between months with the previous and next buttons. initViews binds the 41 day
 * cells, 7 weekday headers and 6 week labels, and it must run before redrawCalendar, which clears
 * the grid, lays out each day and labels each week row. currentMonth is the shared cursor:
 * navigation moves it, redrawCalendar puts it on the 1st, and a cell click sets it to the tapped
 * date before opening the day view. Results from the day view and from the preference screens
 * trigger a redraw.
 */
package com.galletro.penocle.androidactivities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galletro.penocle.AlertDialogWindow;
import com.galletro.penocle.CalendarViewHolder;
import com.galletro.penocle.ErrorLog;
import com.galletro.penocle.Note;
import com.galletro.penocle.NoteIndex;
import com.galletro.penocle.PenocleDB;
import com.galletro.penocle.PenocleUtil;
import com.galletro.penocle.SwipeTouchListener;
import com.galletro.penocle.TaskRowView;
import com.galletro.penocle.VerticalTextView;
import com.galletro.penocletrial.R;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarMonthAA extends Activity implements View.OnClickListener{

    /**
     * Attached to every day cell and every added note row. doCellClick asks it whether the touch
     * was a swipe, and onClick asks consumeTap before treating a click as a tap.
     */
    private SwipeTouchListener touchHandler;
    /**
     * Date captured in initViews; it marks today's cell and is used to look up the first day of
     * the week.
     */
    Calendar today;
    /**
     * redrawCalendar moves its day field to the 1st and reads other days from it, so that field
     * holds a chosen date only right after doCellClick.
     */
    Calendar  currentMonth;
    CalendarViewHolder  calendarGrid = new CalendarViewHolder();
    private PenocleDB prefs;
    private TextView monthYearLabel;
    /**
     * Set when a day view is opened and cleared in onActivityResult, so a second tap cannot open
     * another view meanwhile and highlightCell stops painting cells.
     */
    boolean     clickLocked = false;
    /**
     * True when prefs.getLocalizeDates() is 0; passed to the weekday and month name formatters.
     */
    boolean showShortNames;
    /**
     * True when the month statistics preference is 0; it enables the done/total row and the
     * completion line counted by the adaptive layout.
     */
    private boolean showCompletion;
    /**
     * Colour setting read from preferences and handed to every TaskRowView.
     */
    private int layoutStyle;
    
    private android.view.View.OnClickListener notesClickListener = new CalendarMonthUndatedClickListener(this);
    private android.view.View.OnClickListener prefsClickListener = new CalendarMonthMoreMenuClickListener(this);
    private android.view.View.OnClickListener searchClickListener = new CalendarMonthSearchClickListener(this);

    private android.view.View.OnTouchListener prefsTouchListener = new CalendarMonthHighlightTouchListener(this);
    private android.view.View.OnTouchListener searchTouchListener = new CalendarMonthCellTouchListener(this);
    private android.view.View.OnTouchListener prevTouchListener = new CalendarMonthDayTouchListener(this);
    private android.view.View.OnTouchListener nextTouchListener = new CalendarMonthWeekTouchListener(this);
    
    private android.view.View.OnClickListener weekClickListener = new CalendarMonthDayClickListener(this);
    private android.view.View.OnTouchListener weekTouchListener = new MonthButtonPressListener(this);
    private android.view.View.OnTouchListener highlightTouchListener = new CalendarHeaderTouchListener(this);

    private android.view.View.OnClickListener monthYearClickListener = new GoToMonthPopupListener(this);

    
    public CalendarMonthAA(){
    }
    
 
    /**
     * Converts a Calendar DAY_OF_WEEK value (SUNDAY=1 to SATURDAY=7) into a 0-based grid column.
     * With Monday first, Monday 2 becomes 0 and Sunday 1 becomes 6. With Saturday first, Saturday
     * becomes 0 and other days keep their value, so Sunday is 1 and Friday is 6. Otherwise weeks
     * start on Sunday and the value drops by one.
     */
    private int adjustWeekday(int weekday, int firstDayofWeek)
    {
    	if (firstDayofWeek == 2) //Monday begins week
    	{
    		if (weekday == Calendar.SUNDAY)
    			weekday = 6;
    		else
    			weekday = weekday - 2;
    	}
    	else if (firstDayofWeek == 7) //Saturday begins week
    	{
    		if (weekday == Calendar.SATURDAY)
    			weekday = 0;
    	}
    	else //Sunday begins week
    	{
    		weekday--;
    	}
    	
    	return weekday;
    }

    
    
    /**
     * Estimates how many text rows fit in a day cell: a sixth of the calendar content height
     * divided by the measured height of one empty small row, minus 2. For example, a 180-pixel
     * cell with 30-pixel rows gives 6 - 2 = 4.
     */
    private int measureRowCount(LayoutInflater inflater)
    {
    	float countCellHeight = PenocleUtil.getCalendarContentHeight(this)/6;
    	
    	// Inflated against cell 14's parent only to get layout parameters and never attached; this
    	// needs initViews to have filled dayCells.
    	LinearLayout tempRow = (LinearLayout) inflater.inflate(R.layout.record_month_view_layout_small, (LinearLayout) calendarGrid.dayCells[14].getParent(), false);
		new TaskRowView("", this, tempRow, layoutStyle);
		// Both specs 0 mean MeasureSpec.UNSPECIFIED, so the row reports its natural height.
		tempRow.measure(0, 0);
		int rowHeight = tempRow.getMeasuredHeight();
		
		int result = (int) (countCellHeight/rowHeight) - 2;
		
		// Clamps the result to 3–12: results below 3 become 6 and results above 12 become 10. A
		// zero row height with a positive cell height makes the float division infinite, which
		// casts to Integer.MAX_VALUE and ends up as 10.
		if (result < 3)
			result = 6;
		else if (result > 12)
			result = 10;
    	
    	return result;
    }
 

    
    /**
     * Counts the text lines a note's row needs: one each for a tag, for a time when the note is
     * timed, and for note text, giving 0 to 3. redrawCalendar sums these counts to choose a row
     * layout.
     */
    private int countEntries(Note taskNote)
    {
    	int rowCount = 0;
    	
    	if (taskNote.getTag() != null)
    		rowCount++;
    	if (!taskNote.isUntimed())
    	{
    		rowCount++;
    	}
		
		if (taskNote.getNote() != null)
		{
			rowCount++;
		}
		
		return rowCount;
    }
    
    
    
    /**
     * Writes seven uppercased weekday abbreviations, requested starting from firstDayOfWeek, into
     * the header cells.
     */
    private void updateDayHeaders(int firstDayOfWeek){
    	String[] abbrevNames = PenocleUtil.getAbbrevWeekdayNames(firstDayOfWeek, 3, showShortNames);
    	
    	for (int i = 0; i < 7; i++){
    		calendarGrid.headerCells[i].setText(abbrevNames[i].toUpperCase());
    	}
    	
    }
    
    /**
     * Paints a day cell and its date view with the pressed colour, but only when no day view is
     * open and the cell holds a date, so blank padding cells never light up.
     */
    void highlightCell(View view){
    	if(!clickLocked){
    		TextView cellText = (TextView) ((LinearLayout) view).getChildAt(0);
    		if(cellText.getText()!=null&&cellText.getText().length()!=0){
    			cellText.setBackgroundColor(getResources().getColor(R.color.pressed_color));
    			view.setBackgroundColor(getResources().getColor(R.color.pressed_color));
    		}
    	}
    }

    
    private void setMonthTitle(String month, String year){
    	monthYearLabel.setText(month+"  "+year);
    }
	
    /**
     * Restores the common background on both views; doCellClick calls this after opening the day
     * view.
     */
    private void clearHighlight(View view){
		TextView cellText = (TextView) ((LinearLayout) view).getChildAt(0);
			cellText.setBackgroundColor(getResources().getColor(R.color.calendar_common_background));
			view.setBackgroundColor(getResources().getColor(R.color.calendar_common_background));
	 }

    
    /**
     * A note gets a completion line only when statistics are shown and its status is non-zero.
     */
    private boolean hasMarks(Note taskNote){
    	if (!showCompletion || taskNote.getStatus() == 0)
    	{
    		return false;
    	}
    	else
    	{
    		return true;
    	}
    }
    
    
    /**
     * Sets the text colour to the background colour so the text disappears; views that are not
     * TextViews are ignored.
     */
    final void setCellTextDim(View v){
    	if (v instanceof TextView)
    		((TextView) v).setTextColor(getResources().getColor(R.color.calendar_common_background));
    }
    
    final void setCellTextNormal(View v){
    	if (v instanceof TextView)
    		((TextView) v).setTextColor(getResources().getColor(R.color.calendar_date_font));
    }
    

    final void setSearchPressedIcon(View v){
        ((ImageView) v).setImageResource(R.drawable.search_pressed);
    }
        
    final void setSearchIcon(View v){
        ((ImageView) v).setImageResource(R.drawable.search);
    }
    
    /**
     * Replaces currentMonth with a fresh Calendar for the current time, so callers that want to
     * keep a date must save and restore it, as onActivityResult does. It needs today and prefs to
     * be set first.
     */
    final void resetCalendar(){
        currentMonth = Calendar.getInstance();
        currentMonth.setFirstDayOfWeek(PenocleUtil.getFirstDayOfWeek(today, this));
            // Preference 2 makes the week containing January 1 week 1. Any other value requires
            // four days of the new year in week 1, which changes the week numbers redrawCalendar
            // shows.
            if(prefs.getShowWeekOfYearNumber()==2)
            	currentMonth.setMinimalDaysInFirstWeek(1);
            else
            	currentMonth.setMinimalDaysInFirstWeek(4);
    }
    

    final void setPrefsPressedIcon(View v){
        ((ImageView) v).setImageResource(R.drawable.prefs_pressed);
    }
    
    /**
     * Shows a warning when the system setting that finishes each activity on leaving it is 1; the
     * read defaults to 0 when the setting is missing. Any exception while reading it or building
     * the dialog is only logged.
     */
    private void checkDoNotKeepActivities(){
    	try{
    		if(Settings.System.getInt(getApplicationContext().getContentResolver(),
    				Settings.System.ALWAYS_FINISH_ACTIVITIES, 0)==1){
    			LinearLayout topLinearLayout = (LinearLayout) findViewById(R.id.topLL);
    			AlertDialogWindow dialog = new CalendarMonthCloseCallback(this, topLinearLayout, 1);
    			dialog.setTitle(R.string.dialog_warning_do_not_keep_activities_active);
                dialog.setFirstButton(R.string.ok_button);
    		}
    	}
    	catch (Exception e){
    		ErrorLog.logException("CalendarMonthAA.checkDoNotKeepActivitiesDevOptionEnabled", e);
    	}
    }
    
    
    final void setPrefsIcon(View v){
        ((ImageView) v).setImageResource(R.drawable.prefs);
    }
    
    final void setBackPressedIcon(View v){
        ((ImageView) v).setImageResource(R.drawable.back_button_pressed);
    }
        
    final void setBackIcon(View v){
        ((ImageView) v).setImageResource(R.drawable.back_button);
    }
    
    final void setForwardPressedIcon(View v){
        ((ImageView) v).setImageResource(R.drawable.forward_button_pressed);
    }
        
    final void setForwardIcon(View v){
        ((ImageView) v).setImageResource(R.drawable.forward_button);
    }
    /**
     * Reads preferences and wires every view. It must run after setContentView and before
     * updateTitle or redrawCalendar, which use prefs, currentMonth and calendarGrid.
     */
    public void initViews(){
    	prefs = PenocleDB.getInstance(this);
    	layoutStyle = prefs.getDefaultColorOfNotes();
         showShortNames = prefs.getLocalizeDates() == 0;
        showCompletion = (prefs.getDisplayTaskStatisticsOnMonth() == 0);
        // Created before the cell loop below, which attaches it to every cell.
        touchHandler = new CalendarMonthGestureListener(this, this);
        //Set current date field and current month field
        today = Calendar.getInstance();
        // today must already be set, because resetCalendar reads it.
        resetCalendar();
        monthYearLabel = (TextView) findViewById(R.id.monthyear);
        monthYearLabel.setOnClickListener(monthYearClickListener);
        monthYearLabel.setOnTouchListener(highlightTouchListener);
      //Prev And Next buttons
        ImageView prevButton = (ImageView) findViewById(R.id.monthPrev);
        prevButton.setOnTouchListener(prevTouchListener);
        prevButton.setOnClickListener(this);
        ImageView nextButton = (ImageView) findViewById(R.id.monthNext);
        nextButton.setOnTouchListener(nextTouchListener);
        nextButton.setOnClickListener(this);
        
        //Calendar cells 
        for(int i=0; i<41; i++){
        	// Cells are found by the resource names cell0 to cell40. The click and touch handlers
        	// go on each cell's parent LinearLayout, which is also where note rows are added.
        	int cellID = getResources().getIdentifier("cell"+i, "id", getApplicationInfo().packageName);
        	calendarGrid.dayCells[i] = (TextView) findViewById(cellID);
        	((LinearLayout)calendarGrid.dayCells[i].getParent()).setOnClickListener(this);
        	((LinearLayout)calendarGrid.dayCells[i].getParent()).setOnTouchListener(touchHandler);
        }
        
        //Calendar header cells
        for(int i=0; i<7; i++){
        	int cellID = getResources().getIdentifier("day_name_"+i, "id", getApplicationInfo().packageName);
        	calendarGrid.headerCells[i] = (TextView) findViewById(cellID);
        }

        
        //Calendar Week buttons
        for(int i=0; i<6; i++){
        	int buttonID = getResources().getIdentifier("calendarWeekButton"+i, "id", getApplicationInfo().packageName);
            calendarGrid.weekLabels[i] = (VerticalTextView) findViewById(buttonID);
            calendarGrid.weekLabels[i].setOnClickListener(weekClickListener);
            calendarGrid.weekLabels[i].setOnTouchListener(weekTouchListener);
            // Stores the row index 0–5 on each label, since one shared pair of listeners serves
            // all six.
            calendarGrid.weekLabels[i].setTag(i);
        }
        
        //notes icon
        TextView notesIcon = (TextView) findViewById(R.id.notesIcon);
        notesIcon.setOnTouchListener(highlightTouchListener);
        notesIcon.setOnClickListener(notesClickListener);
        
        ImageView prefsButton = (ImageView) findViewById(R.id.prefsButton);
        prefsButton.setOnTouchListener(prefsTouchListener);
        prefsButton.setOnClickListener(prefsClickListener);
        ImageView searchButton = (ImageView) findViewById(R.id.searchButton);
        searchButton.setOnTouchListener(searchTouchListener);
        searchButton.setOnClickListener(searchClickListener);
    }
    

    /**
     * Shows currentMonth's abbreviated month name in upper case, followed by its year.
     */
    public void updateTitle(){
        String yearString = PenocleUtil.formatYear(currentMonth.getTime());
        setMonthTitle(PenocleUtil.formatMonthAbbrev(currentMonth.getTime(), 3, showShortNames).toUpperCase(),yearString);
    }
    
    /**
     * Rebuilds the whole grid for currentMonth. It clears earlier rows and loads the month's notes
     * into NoteIndex once. Then, for each day, it adds a completion row, notes carried over from
     * the previous day, timed notes and untimed notes, stopping at maxRows rows per cell. Finally
     * it labels the week rows and leaves currentMonth on the 1st.
     */
    public void redrawCalendar(){
    	boolean todaySelected=false;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        clearCells();
        int firstDay = PenocleUtil.getFirstDayOfWeek(today, this);
        updateDayHeaders(firstDay);
        // Today's date is coloured only when the shown month is the current one.
        if((today.get(Calendar.MONTH)==currentMonth.get(Calendar.MONTH))&&
        		(today.get(Calendar.YEAR)==currentMonth.get(Calendar.YEAR))){
        	todaySelected = true;
        }
        int todayDate = today.get(Calendar.DATE);
        //Set date to 1st day
        currentMonth.set(Calendar.DATE, 1);
        //grid column of the 1st day
        int dayOfMonth = adjustWeekday(currentMonth.get(Calendar.DAY_OF_WEEK), firstDay);
        // Preference 0 lets each cell pick a larger row layout when it holds few notes; otherwise
        // every row uses the small layout.
        boolean useAdaptiveRowLayout = (prefs.getDisplayMaxMonthDetails() == 0); 
        int monthDays = currentMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        int maxOpenTasks = 0;
        int maxRows = measureRowCount(inflater);
        // Each day's key joins the first two '_'-separated parts of this key with a two-digit day,
        // e.g. parts[0]_parts[1]_05 for the 5th.
        String thisMonth = PenocleUtil.toDateKey(currentMonth);
        String[] thisMonthParser = thisMonth.split("_");
        ArrayList<Note> carriedTasks = new ArrayList<Note>();
        // Stores the month's notes in NoteIndex, which serves the per-day timed and untimed
        // lookups below.
        NoteIndex.setMonthIndex(prefs.getActivitiesOfMonth(thisMonth));
        String strDay;
        
        // day walks the grid index and i the day of the month; for a 30-day month starting at
        // index 3, day runs from 3 to 32 while i runs from 1 to 30.
        for (int day=dayOfMonth, i=1; day<(monthDays+dayOfMonth); day++, i++){
        	// Pads single-digit days to two digits, e.g. 7 becomes "07".
        	if(i<10){
        		strDay="0"+i;
        	}
        	else{
        		strDay = String.valueOf(i);
        	}
        	//tasks of the previous day that run past midnight
        	if(day==dayOfMonth){
        		// Only for the 1st. For later dates, the previous day's overnight tasks are
        		// collected from its timed notes during the loop.
        		String yesterday = PenocleUtil.previousDayKey(thisMonthParser[0]+"_"+thisMonthParser[1]+"_"+strDay);
        		// Only the previous day's timed notes are read, and those with a finish time above
        		// 1440 are the ones that run past midnight.
        		Note[] lastNotes = prefs.getActivitiesWithTimeByDate(yesterday);       		
        		if(lastNotes!=null&&lastNotes.length>0){
        			for(Note endingTask : lastNotes){
        				if(endingTask.getFinishTime()>1440){
        					carriedTasks.add(endingTask);
        				}
        			}
        		}
        	}
        	
        	Note[] timedNotes = NoteIndex.getMonthTimedNotes(thisMonthParser[0]+"_"+thisMonthParser[1]+"_"+strDay);
    		// Untimed notes are ordered by their stored position; timed notes are sorted by start
    		// time further down.
    		Note[] untimedNotes = PenocleUtil.sortByPosition(NoteIndex.getMonthUntimedNotes(thisMonthParser[0]+"_"+thisMonthParser[1]+"_"+strDay));
    		int layoutType;
    		int layoutFile;
    		
        	// Counts the text lines (cellRowCount) and the row views (howMuchRowViews) this day
        	// would need, to choose the row layout.
        	if(useAdaptiveRowLayout){
        		int cellRowCount=0;
        		int howMuchRowViews=0;
        		boolean cellAddView=false;
        		if(carriedTasks!=null&&carriedTasks.size()>0){
        			for(Note taskNote : carriedTasks){
        				cellRowCount = cellRowCount + countEntries(taskNote);
        				howMuchRowViews++;
        			}
        		}
        		if(timedNotes!=null){
        			for(Note taskNote : timedNotes){
        				cellRowCount = cellRowCount + countEntries(taskNote);
        				howMuchRowViews++;
        				if(!cellAddView){
        					cellAddView = hasMarks(taskNote);
        				}
        			}
        		}
        		if(untimedNotes!=null){
        			// Untimed notes with no lines get no view of their own; if any exist, one
        			// extra line and one view are reserved for them together.
        			boolean needMoreLink = false;
        			for(Note taskNote : untimedNotes){
        				int rowCount = countEntries(taskNote);
        				if(rowCount==0)
        					needMoreLink = true;
        				else
        					howMuchRowViews++;
        				cellRowCount = cellRowCount + rowCount;
        				if(!cellAddView){
        					cellAddView = hasMarks(taskNote);
        				}
        			}
        			if(needMoreLink){
        				cellRowCount++;
        				howMuchRowViews++;
        			}
        		}
        		// One more line is counted when statistics are on and any timed or untimed note
        		// has a non-zero status; carried notes are not checked.
        		if(cellAddView){
        			cellRowCount++;
        		}
        		
        		// One view gets the large layout, several views that fit in maxRows lines get the
        		// medium one, and anything else, including an empty day, gets the small one. For
        		// example, two timed notes with a tag and text need 6 lines, so they use small
        		// when maxRows is 4 and medium when it is 8.
        		if(howMuchRowViews==1){
    				layoutType = 2;
    				layoutFile = R.layout.record_month_view_layout_large;
    			}	
    			else if(howMuchRowViews>1&&cellRowCount<=maxRows){
    				layoutType = 1;
    				layoutFile = R.layout.record_month_view_layout_medium;
    			}
        		else{
            		layoutType = 0;
            		layoutFile = R.layout.record_month_view_layout_small;
            	}
        	}
        	else{
        		layoutType = 0;
        		layoutFile = R.layout.record_month_view_layout_small;
        	}
        	int addedRows = 0;
        	// The done/total row counts notes with a non-zero status as committed and those with
        	// status 3 as completed, e.g. 2 of 5; carried notes are not counted.
        	if (showCompletion)
        	{
        		int completedCount = 0;
        		int committedCount = 0;
            	if(timedNotes!=null){
        			for(Note taskNote : timedNotes){
        				if(taskNote.getStatus() != 0)
        				{
        					committedCount++;
            				if(taskNote.getStatus() == 3)
            				{
            					completedCount++;
            				}
        				}
        			}
        		}
            	if(untimedNotes!=null){
        			for(Note taskNote : untimedNotes){
        				if(taskNote.getStatus() != 0)
        				{
        					committedCount++;
            				if(taskNote.getStatus() == 3)
            				{
            					completedCount++;
            				}
        				}
        			}
        		}
            	if (committedCount > 0)
            	{
    				LinearLayout cellView = (LinearLayout) inflater.inflate(R.layout.record_month_view_layout_small, (LinearLayout) calendarGrid.dayCells[day].getParent(), false);
    				String rowText = getString(R.string.calendar_month_done_label, completedCount, committedCount);
    				new TaskRowView(rowText, this, cellView, layoutStyle);
    				cellView.setOnTouchListener(touchHandler);
    				// Tag 4 marks every row added here so clearCells removes it on the next
    				// redraw.
    				cellView.setTag(4);
    				((LinearLayout)(calendarGrid.dayCells[day]).getParent()).addView(cellView);
    				// The summary row takes one of the maxRows slots.
    				addedRows = 1;
            	}
        	}
        	
        	if(timedNotes!=null){
        		if(timedNotes.length>maxOpenTasks)
        			maxOpenTasks = timedNotes.length;
        	}
        	
        	// Overnight tasks from the previous day come first, then timed notes by start time,
        	// then untimed ones. Adding stops once maxRows rows are in the cell.
        	if(carriedTasks.size()>0){
        		
    			// Overnight notes are placed first. The list is cleared afterwards, so from then
    			// on it holds only this day's notes that run past midnight, ready for the next
    			// cell.
    			carriedTasks = PenocleUtil.sortByDate(carriedTasks, false);
    			
    			for(Note taskNote : carriedTasks){
    				if(addedRows>=maxRows){
    					break;
    				}
    				LinearLayout cellView = (LinearLayout) inflater.inflate(layoutFile, (LinearLayout) calendarGrid.dayCells[day].getParent(), false);
    				// The second flag is true only for rows carried from the previous day.
    				new TaskRowView(taskNote, true, false, layoutType, this, cellView, layoutStyle);
    				cellView.setOnTouchListener(touchHandler);
    				cellView.setTag(4);
    				((LinearLayout)(calendarGrid.dayCells[day]).getParent()).addView(cellView);
    				addedRows++;
    			}
    			carriedTasks.clear();
    		} 
    		
    		if(timedNotes!=null){
    			
    			timedNotes = PenocleUtil.sortByStartTime(timedNotes, false);
    			
    			// Timed notes running past midnight are queued for the next day's cell; untimed
    			// ones never are.
    			for(Note taskNote : timedNotes){
    				// When the cell is full the loop continues rather than breaks, so later
    				// overnight notes are still queued for the next day.
    				if(addedRows>=maxRows){
    					if (taskNote.getFinishTime() > 1440) carriedTasks.add(taskNote);
    					continue;
    				}
    				LinearLayout cellView = (LinearLayout) inflater.inflate(layoutFile, (LinearLayout) calendarGrid.dayCells[day].getParent(), false);
    				// The third flag is true for a note whose finish time runs past midnight.
    				new TaskRowView(taskNote, false, taskNote.getFinishTime() > 1440, layoutType, this, cellView, layoutStyle);
    				cellView.setOnTouchListener(touchHandler);
    				cellView.setTag(4);
    				((LinearLayout)(calendarGrid.dayCells[day]).getParent()).addView(cellView);
    				addedRows++;
    				//carried over to the next day
    				if (taskNote.getFinishTime() > 1440) carriedTasks.add(taskNote);
    			}
    		}
    			
       		if(untimedNotes!=null){
       			int hiddenRecords=0;
    			
    			for(Note taskNote : untimedNotes){
    				// Untimed notes simply stop once the cell is full.
    				if(addedRows>=maxRows){
    					break;
    				}
					LinearLayout cellView = (LinearLayout) inflater.inflate(layoutFile, (LinearLayout) calendarGrid.dayCells[day].getParent(), false);
	    			TaskRowView rowView = new TaskRowView(taskNote, false, false, layoutType, this, cellView, layoutStyle);
	    			cellView.setOnTouchListener(touchHandler);
					// Hidden notes are counted, but their inflated row is not added and takes no
					// slot.
					if(rowView.isHidden()){
						hiddenRecords++;
					}
					else{
						cellView.setTag(4);
	    				((LinearLayout)(calendarGrid.dayCells[day]).getParent()).addView(cellView);
						addedRows++;
					}
    			}
    			// If some notes were hidden and a slot is left, one small row showing their count
    			// is added; it does not advance addedRows.
    			if(hiddenRecords>0&&addedRows<maxRows){
    				LinearLayout cellView = (LinearLayout) inflater.inflate(R.layout.record_month_view_layout_small, (LinearLayout) calendarGrid.dayCells[day].getParent(), false);
    				new TaskRowView(hiddenRecords, this, cellView, layoutStyle);
    				cellView.setOnTouchListener(touchHandler);
    				cellView.setTag(4);
    				((LinearLayout)(calendarGrid.dayCells[day]).getParent()).addView(cellView);
    			}
    		}
    		
        	// doCellClick, highlightCell and the week labels below all use this text to tell real
        	// days from padding cells.
        	calendarGrid.dayCells[day].setText(String.valueOf(i));
        	if(todaySelected){
        		if(todayDate==i){
        			calendarGrid.dayCells[day].setTextColor(getResources().getColor(R.color.calendar_today_text));
        		}
        		else
        			calendarGrid.dayCells[day].setTextColor(getResources().getColor(R.color.calendar_date_font));
        	}
        	else
        		calendarGrid.dayCells[day].setTextColor(getResources().getColor(R.color.calendar_date_font));
        }
        
        boolean showWeekOfYearNumber=false;
        String weekOfYearDate="";
        // Preference 0 labels the rows 1 to 6 in order; otherwise each row shows the week of year
        // of its first dated cell.
        if(prefs.getShowWeekOfYearNumber()==0){
        	showWeekOfYearNumber=true;
        }
   		// Makes WEEK_OF_YEAR use the same first day of the week as the grid columns.
   		currentMonth.setFirstDayOfWeek(firstDay);
   		
        // currentMonth is still on the 1st here, so this is the first row's week number.
        int weekOfYear = currentMonth.get(Calendar.WEEK_OF_YEAR);
        for(int i=0, j=0; i<6; i++, j+=7){
        	if(i==0){
        		weekOfYearDate=getResources().getString(R.string.calendar_week_button_text)+"  ";
        		if(showWeekOfYearNumber){
        			weekOfYearDate+="1";
        		}
        		else{
            		weekOfYearDate+=String.valueOf(weekOfYear+i);
        		}
        		
        	}
        	else{
        		// j = 7*i is the first column of row i. For i above 0, a blank cell there means
        		// the month ended in an earlier row, so the label is cleared.
        		CharSequence cellText = calendarGrid.dayCells[j].getText();
        		if(cellText!=null&&cellText.toString().length()>0){
        			if(showWeekOfYearNumber){
                		weekOfYearDate=getResources().getString(R.string.calendar_week_button_text)+"  ";
                		weekOfYearDate+=String.valueOf(i+1);
                	}
        			else{
        				//get date from the smallest cell date of this week
            			int date = Integer.parseInt(cellText.toString());
            			// For example, if row 2 starts with 10, the calendar moves to the 10th to
            			// read its week number and is then put back on the 1st.
            			currentMonth.set(Calendar.DAY_OF_MONTH, date);
            			//get this cell's week of year
            			weekOfYear = currentMonth.get(Calendar.WEEK_OF_YEAR);
            			//set date to 1st day
                		currentMonth.set(Calendar.DAY_OF_MONTH, 1);
                   		weekOfYearDate=getResources().getString(R.string.calendar_week_button_text)+"  ";
                		weekOfYearDate+=String.valueOf(weekOfYear);
        			}	
        		}
        		else{
        			weekOfYearDate="";
        		}
        	}
        	
        	calendarGrid.weekLabels[i].setText(weekOfYearDate);
        }
        
    }
 
    /**
     * Empties all 41 cells. It clears the date text and backgrounds and removes children tagged
     * with Integer 4 or 5, which includes every row redrawCalendar adds.
     */
    public void clearCells(){
    	ArrayList<View> allViewsToRemove = new ArrayList<View>();
    	for (int i=0; i<41; i++){
    		calendarGrid.dayCells[i].setText("");
    		calendarGrid.dayCells[i].setBackgroundColor(getResources().getColor(R.color.calendar_common_background));
    		LinearLayout parentLL = (LinearLayout) calendarGrid.dayCells[i].getParent();
    		for(int j=0; j<parentLL.getChildCount(); j++){
        		if(parentLL.getChildAt(j).getTag()!=null){
        			if((parentLL.getChildAt(j).getTag() instanceof Integer)&&
        					((Integer) parentLL.getChildAt(j).getTag()==4||
        					(Integer) parentLL.getChildAt(j).getTag()==5)){
                		// Views are collected first and removed after the scan, since removing
                		// them inside the loop would shift indexes and skip children.
                		allViewsToRemove.add(parentLL.getChildAt(j));
        			}
        		}
        	}
    		for(View viewToRemove: allViewsToRemove){
    			parentLL.removeView(viewToRemove);
    		}
    		// The list is reused for the next cell, so it must be emptied here.
    		allViewsToRemove.clear();
    		parentLL.setBackgroundColor(getResources().getColor(R.color.calendar_common_background));
    		calendarGrid.dayCells[i].setTag(null);
    	}
    }
        
    
    /**
     * Opens the day view for a tapped cell that shows a date, ignoring padding cells, swipes and
     * taps made while a day view is open.
     */
    public void doCellClick(View view){
    	String date = ((TextView) ((LinearLayout) view).getChildAt(0)).getText().toString();
    	if(!clickLocked){
    		if (date != null && date.length() > 0 && !touchHandler.isSwiped()){
		    	// Stays locked until onActivityResult runs, which stops quick taps from launching
		    	// a second view.
		    	clickLocked = true;
		    	Intent viewEvents = new Intent(this, DailyNotEditableAA.class);
		    	currentMonth.set(Calendar.DATE, Integer.parseInt(date));
		        // The Calendar, now set to the tapped date, is passed as a Serializable extra;
		        // onActivityResult handles request code 0.
		        viewEvents.putExtra("virtualCalendar", currentMonth);
		        startActivityForResult(viewEvents, 0);
		        clearHighlight(view);
    		}
    	}
    }


    /**
     * Moves back one month unless the shown month is January of year 1 or earlier, then updates
     * the title and redraws.
     */
    public void previousMonth(){
    	boolean year1Month0 = (currentMonth.get(Calendar.MONTH)==0);    	
        if(!(currentMonth.get(Calendar.YEAR)<=1&&year1Month0)){
        	currentMonth.add(Calendar.MONTH, -1);
        	setMonthTitle(PenocleUtil.formatMonthAbbrev(currentMonth.getTime(), 3, showShortNames).toUpperCase(),
        			PenocleUtil.formatYear(currentMonth.getTime()));
        	redrawCalendar();
        }
    }
    
    /**
     * Moves forward one month with no upper limit.
     */
    public void nextMonth(){
        currentMonth.add(Calendar.MONTH, 1);
        setMonthTitle(PenocleUtil.formatMonthAbbrev(currentMonth.getTime(), 3, showShortNames).toUpperCase(),
    			PenocleUtil.formatYear(currentMonth.getTime()));
        redrawCalendar();
    }
    
    
    @Override
    public void finish() {
        super.finish();
        // Releases the database only when initViews obtained it.
        if(prefs!=null)
        	PenocleDB.release();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clicks are unlocked whenever any activity returns, whatever its result.
        clickLocked = false;
        //refresh after daily task activity is closed
        if(resultCode == Activity.RESULT_OK && ((requestCode == 0) || (requestCode == 1)) && data != null){
        	redrawCalendar();
        }
        //refresh after preferences have changed
        else if((requestCode == 14 || requestCode == 15 || requestCode == 16) && data != null){
        	layoutStyle = prefs.getDefaultColorOfNotes();
            showShortNames = prefs.getLocalizeDates() == 0;
        	showCompletion = (prefs.getDisplayTaskStatisticsOnMonth() == 0);
            updateTitle();
            // Year, month and day are saved before resetCalendar replaces currentMonth with now,
            // then restored so the new week settings apply to the same month.
            int year = currentMonth.get(Calendar.YEAR);
        	int month = currentMonth.get(Calendar.MONTH);
        	int dayOfMonth = currentMonth.get(Calendar.DATE);
        	resetCalendar();
        	currentMonth.set(Calendar.YEAR, year);
        	currentMonth.set(Calendar.MONTH, month);
        	currentMonth.set(Calendar.DATE, dayOfMonth);
        	redrawCalendar();
        }
    }
    
    @Override
    public void onClick(View v) {
        // Only the previous and next buttons have their own ids here; every other click comes from
        // a day cell's parent LinearLayout registered in initViews.
        switch (v.getId()) {
            case R.id.monthPrev:
                previousMonth();
                break;
            case R.id.monthNext:
                nextMonth();
                break;
            default:
                // The gesture handler must accept the click as a tap before the cell opens.
                if(touchHandler.consumeTap()){
                    doCellClick(v);
                }
                break;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState){
        // Must come before setContentView, since Android rejects window features requested after
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_month);
        // initViews must run before updateTitle and redrawCalendar, which depend on prefs,
        // currentMonth and the bound cells.
        initViews();
        updateTitle();
        redrawCalendar();
        checkDoNotKeepActivities();
    }
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		if(prefs!=null)
        	PenocleDB.release();
	}
    
    @Override
    public boolean onKeyUp(int keycode, KeyEvent event){
    	switch(keycode){
    		case KeyEvent.KEYCODE_MENU:
    			startActivityForResult(new Intent(getBaseContext(), PreferencesAA.class), 14); 
    			break;
    		case KeyEvent.KEYCODE_BACK:
    			finish();
    			break;
    	}
    	return true;
    }
    
    @Override
    protected void onResume(){
    	super.onResume();
    	// Redraws only when PenocleUtil's static flag has been set elsewhere, clearing it first so
    	// the redraw happens once.
    	if(PenocleUtil.getHasAppointment()){
    		PenocleUtil.setHasAppointment(false);
    		redrawCalendar();
       	}
    }
}
