/*
 * Displays one day's notes on an hour grid. onCreate picks a 24-hour or 12-hour layout and
 * initViews wires the listeners and chooses the day from the "virtualCalendar" extra or the
 * current time. loadEvents clears the task area and rebuilds it from three database queries: notes
 * from the previous day that run past midnight, the day's timed notes, and the day's untimed notes
 * below an invisible separator. It then stacks the views with chainViews, draws a colored strip of
 * time segments and places a current-time line. Untimed notes can be reordered by their drag
 * handles. applyPendingChanges saves the new order as negative start times before the views are
 * cleared or the activity finishes. finish reports RESULT_OK when hasChanges is set.
 */
package com.galletro.penocle.androidactivities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galletro.penocle.ScheduleViews;
import com.galletro.penocle.SwipeTouchListener;
import com.galletro.penocle.Note;
import com.galletro.penocle.PenocleDB;
import com.galletro.penocle.DayViewItem;
import com.galletro.penocle.TipController;
import com.galletro.penocle.PenocleUtil;
import com.galletro.penocletrial.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * Represents a Daily not editable view activity.
 */
public class DailyNotEditableAA extends Activity implements View.OnClickListener{

    /**
     * Day being shown. showPreviousDay and showNextDay shift it in place, and every date key and
     * date label is derived from it.
     */
    Calendar displayedCalendar;
    /**
     * Read only by onResume, which reloads the day when this is set and the appointment flag is
     * raised.
     */
    boolean needsRefresh;
    /**
     * True when the store's getLocalizeDates() is 0. It is passed to every date-formatting call
     * and to showDate.
     */
    boolean isDefaultMode;
    /**
     * When set, finish returns RESULT_OK. It is raised by saved reorders, by onResume after an
     * appointment, and by accepted results in onActivityResult.
     */
    boolean hasChanges;
    /**
     * While true, highlightCell ignores presses. onActivityResult always clears it.
     */
    boolean isBusy;
    private boolean use24Hour;
    /**
     * Ids of the untimed notes in the order they were loaded. It is null after applyPendingChanges
     * has saved the order, and stays null until a load returns a non-null untimed list.
     */
    ArrayList<String> untimedNoteIds;

    Bundle intentExtras;
    private SwipeTouchListener swipeListener;

    TextView dateView;
    RelativeLayout taskArea;
    ScrollView scrollView;

    private LinearLayout timeMarkLayout;
    private LinearLayout taskMarkLayout;
    private TextView currentTimeMark;
    private TextView currentTimeMarkPlaceholder;

    /**
     * Running total of bitmap bytes (row bytes times height) for images loaded on the current day.
     * clearTasks resets it to 0.
     */
    int allocatedBytes;

    /**
     * Once allocatedBytes reaches this, further notes show an error message instead of their
     * content.
     */
    int memoryLimit;

    private PenocleDB taskStore;
    private int defaultNoteColor;
    /**
     * Tag that marks the separator row placed above the untimed notes.
     */
    private final String undefinedTag = "ruler_xxx666";
    ScheduleViews dayModel;
    /**
     * Top margin applied to the tip and to every note view, read fresh on each load.
     */
    int timeMarkOffset;

    /**
     * Only the previous-day and next-day arrows register this activity as their click listener, so
     * other ids fall through the switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dayPrev:
                showPreviousDay();
                break;
            case R.id.dayNext:
                showNextDay();
                break;
        }
    }

    /**
     * Field initializers run at construction, before onCreate, so each listener exists by the time
     * initViews attaches it.
     */
    private View.OnTouchListener prevTouchListener = new DailyCellTouchListener(this);
    private View.OnTouchListener nextTouchListener = new DailyCellHighlightTouchListener(this);
    private View.OnClickListener addWithoutTimeClickListener = new DailyAddActivityClickListener(this);
    private View.OnTouchListener addWithoutTimeTouchListener = new DailyHeaderTouchListener(this);
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new LayoutReadyListener(this);
    private View.OnTouchListener hourCellTouchListener = new DayCellSelectListener(this);
    private View.OnTouchListener taskTouchListener = new TaskMoveTouchListener(this);
    private View.OnTouchListener dateTouchListener = new HeaderTextTouchListener(this);
    private View.OnClickListener dateClickListener = new GoToDayPopup(this);

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        use24Hour = PenocleUtil.is24HourMode(this);
        if (use24Hour) {
            setContentView(R.layout.daysheet_not_editable_24);
        } else {
            setContentView(R.layout.daysheet_not_editable_12);
        }
        memoryLimit = PenocleUtil.getMaxBitmapSize(this);
        initViews();
        updateDateText();
    }

    private void initViews() {
        // One swipe listener is shared by the scroll view and every note layout, so a swipe works
        // wherever it starts.
        swipeListener = new DailyGestureListener(this,this);
        taskStore = PenocleDB.getInstance(this);
        defaultNoteColor = taskStore.getDefaultColorOfNotes();
        // The global-layout listener is registered on the content root, so it is notified after
        // layout passes of the whole screen.
        ViewTreeObserver vto = findViewById(android.R.id.content).getViewTreeObserver();
        vto.addOnGlobalLayoutListener(layoutListener);
        isDefaultMode = taskStore.getLocalizeDates() == 0;
        intentExtras = getIntent().getExtras();

        // The day is chosen only when none is set yet. The extra, when present, is cast directly
        // to Calendar.
        if(displayedCalendar == null) {
            if (intentExtras != null && intentExtras.get("virtualCalendar") != null) {
                displayedCalendar = (Calendar) intentExtras.get("virtualCalendar");
            } else {
                displayedCalendar = Calendar.getInstance();
            }
        }

        dateView = (TextView) findViewById(R.id.date);
        dateView.setOnClickListener(dateClickListener);
        dateView.setOnTouchListener(dateTouchListener);
        ImageView prevBtn = (ImageView) findViewById(R.id.dayPrev);
        prevBtn.setOnTouchListener(prevTouchListener);
        prevBtn.setOnClickListener(this);
        ImageView nextBtn = (ImageView) findViewById(R.id.dayNext);
        nextBtn.setOnTouchListener(nextTouchListener);
        nextBtn.setOnClickListener(this);
        ImageView addNewWithoutTimeButton = (ImageView) findViewById(R.id.AddNewWithoutTime);
        addNewWithoutTimeButton.setOnTouchListener(addWithoutTimeTouchListener);
        addNewWithoutTimeButton.setOnClickListener(addWithoutTimeClickListener);
        dayModel = new ScheduleViews();
        taskArea = (RelativeLayout) findViewById(R.id.taskArea);
        // The cast assumes the layout nests taskArea directly inside a ScrollView.
        scrollView = (ScrollView)taskArea.getParent();
        scrollView.setOnTouchListener(swipeListener);
        timeMarkLayout = (LinearLayout)findViewById(R.id.timeMarkLayout);
        taskMarkLayout = (LinearLayout)findViewById(R.id.taskMarkLayout);
        currentTimeMark = (TextView)findViewById(R.id.currentTimeMark);
        currentTimeMarkPlaceholder = (TextView)findViewById(R.id.currentTimeMarkPlaceholder);
    }

    final void updateDateText()
    {
        String dayOfWeek = PenocleUtil.formatWeekdayShort(displayedCalendar.getTime(),3, isDefaultMode).toUpperCase();
        String monthDay = PenocleUtil.formatMonthDay(displayedCalendar.getTime(),isDefaultMode,false).toUpperCase();
        dateView.setText(dayOfWeek+", "+monthDay);
    }

    final void loadEvents(){
        // clearTasks runs first so the pending untimed order is saved while the old views still
        // exist. It also empties the area and resets the byte budget.
        clearTasks();
        timeMarkOffset = PenocleUtil.getTimeMarkOffset(this);
        String dateStr = PenocleUtil.toDateKey(displayedCalendar);
        Note[] events = taskStore.getActivitiesWithTimeByDate(dateStr);
        Note[] undatedEvents = PenocleUtil.sortByPosition(taskStore.getActivitiesWithoutTimeByDate(dateStr));
        // Queries the previous day's timed notes, because a finish time above 1440 minutes runs
        // into this day.
        Note[] rangedEvents = taskStore.getActivitiesWithTimeByDate(PenocleUtil.previousDayKey(dateStr));
        Note[] timedEvents = PenocleUtil.sortByStartTime(events, false);
        LayoutInflater factory = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);

        if (TipController.shouldShowTip(taskStore, "tipVisibilityDayView")) {
            LinearLayout newTipLayout = (LinearLayout)factory.inflate(R.layout.tip_layout, taskArea, false);
            TipController gestureTip = new DailyNotEditableRefreshTask(this, newTipLayout, "tipVisibilityDayView");
            gestureTip.fitWidthToScreen();
            gestureTip.setTopMargin(timeMarkOffset);
            taskArea.addView(newTipLayout);
        }

        if(rangedEvents != null && rangedEvents.length > 0){
            for(Note event : PenocleUtil.sortByFinishTime(rangedEvents,false)){
                // Finish times count minutes from the start of the note's own day. A previous-day
                // note finishing at 1500 ends at 01:00 here, so it is shown, while one finishing
                // at 1400 is skipped.
                if (event.getFinishTime()>1440) {
                    LinearLayout taskLayout = (LinearLayout)factory.inflate(R.layout.activity_daily_view_layout, taskArea, false);
                    taskLayout.setOnTouchListener(swipeListener);
                    taskArea.addView(taskLayout);
                    DayViewItem temp = new DailyTaskEditorA(this, event, true, false, this, intentExtras,taskLayout,defaultNoteColor);
                    // The budget is checked before an image is loaded, so the last image may
                    // overshoot it. With a limit of 4,000,000 and 3,900,000 already used, a
                    // 1000×1000 image (rowBytes 1000) still loads and brings the total to
                    // 4,900,000. Every later note then shows only its error message.
                    if(allocatedBytes < memoryLimit){
                        temp.setContent(event.getNote(), event.getAttachment());
                        if (temp.getImage()!=null) {
                            allocatedBytes += temp.getImage().getRowBytes() * temp.getImage().getHeight();
                        }
                    }else{
                        temp.showErrorMessage(event.getNote());
                    }
                    temp.setTopMargin(timeMarkOffset);
                    dayModel.eventItems.add(temp);
                }
            }
        }
        if(timedEvents != null){
            for(Note event : timedEvents){
                // A today's note finishing after minute 1440 continues into the next day.
                boolean isMultiday = event.getFinishTime() > 1440;
                LinearLayout taskLayout = (LinearLayout)factory.inflate(R.layout.activity_daily_view_layout, taskArea, false);
                taskLayout.setOnTouchListener(swipeListener);
                taskArea.addView(taskLayout);
                DayViewItem temp = new DailyTaskEditorB(this, event,false, isMultiday, this, intentExtras,taskLayout,defaultNoteColor);
                if(allocatedBytes < memoryLimit){
                    temp.setContent(event.getNote(),event.getAttachment());
                    if (temp.getImage()!=null) {
                        allocatedBytes += temp.getImage().getRowBytes() * temp.getImage().getHeight();
                    }
                }else{
                    temp.showErrorMessage(event.getNote());
                }
                // A note whose start and finish are both 0 also gets its date shown.
                if(event.getStartTime() == 0 && event.getFinishTime() == 0){
                    temp.showDate(isDefaultMode);
                }
                temp.setTopMargin(timeMarkOffset);
                dayModel.eventItems.add(temp);
            }
        }
        if (undatedEvents != null) {
           boolean firstToSort = true;
            untimedNoteIds = new ArrayList<String>();
            for (Note event : undatedEvents) {
                // The separator is inflated only once, before the first untimed note. It is
                // screen-wide, zero in height and invisible, and it is never added when the
                // untimed list is empty.
                if (firstToSort) {
                    //separator
                    LinearLayout borderLine = (LinearLayout)factory.inflate(R.layout.undefined_time_line_layout, taskArea, false);
                    borderLine.setTag(undefinedTag);
                    RelativeLayout.LayoutParams lineParams = (RelativeLayout.LayoutParams) borderLine.getLayoutParams();
                    lineParams.width=PenocleUtil.getScreenWidth(this);
                    lineParams.height=0;
                    borderLine.setLayoutParams(lineParams);
                    taskArea.addView(borderLine);
                    borderLine.setVisibility(View.INVISIBLE);
                    firstToSort = false;
                }

                //now, add undated task
                LinearLayout taskLayout = (LinearLayout)factory.inflate(R.layout.activity_daily_view_layout, taskArea, false);
                taskLayout.setOnTouchListener(swipeListener);
                taskArea.addView(taskLayout);
                DayViewItem temp = new DailyActivityRow(this,event,false,false,this,intentExtras,taskLayout,defaultNoteColor);

                ImageView dragView = temp.getMoveUpDownIcon();
                // The drag handle carries the task id, which is the same value stored in
                // untimedNoteIds.
                dragView.setTag(event.getId());
                dragView.setOnTouchListener(taskTouchListener);

                // Ids are recorded in load order, which applyPendingChanges later compares with
                // the on-screen order.
                untimedNoteIds.add(event.getId());
                if(allocatedBytes < memoryLimit){
                    temp.setContent(event.getNote(),event.getAttachment());
                    if (temp.getImage()!=null) {
                        allocatedBytes += temp.getImage().getRowBytes() * temp.getImage().getHeight();
                    }
                }else{
                    temp.showErrorMessage(event.getNote());
                }
                temp.showDate(isDefaultMode);
                temp.setTopMargin(timeMarkOffset);
                dayModel.eventItems.add(temp);
            }
            // Runs after all untimed notes have been added, so it sees the final count when
            // deciding whether the drag handles appear.
            updateVisibility();
        }

        // Stacking, the time strip and the current-time line all read the finished set of children
        // and items, so they run last.
        chainViews();
        updateTimeMarks();
        updateCurrentTimeMark();
    }

    /**
     * Rebuilds a vertical stack of taskArea's children in the order of their current vertical
     * centers, so a view that has been dragged lands at its new place. Sorting must happen before
     * the reset, which zeroes the positions it reads. For example, three children with centers
     * 300, 100 and 200 get ids 3, 1 and 2, and each id is placed BELOW the id before it.
     */
    final void chainViews() {
        int i;
        taskArea.invalidate();
        ArrayList<View> views = getSortedChildViews();

        // first reset positions and BELOW rules of all views
        for(i=1;i<=views.size();i++){
            views.get(i-1).setTop(0);
            views.get(i-1).setBottom(0);
            RelativeLayout.LayoutParams  tParams = (RelativeLayout.LayoutParams)views.get(i-1).getLayoutParams();
            // An anchor of 0 clears the BELOW rule, so no stale chain link survives from the
            // previous ordering.
            tParams.addRule(RelativeLayout.BELOW, 0);
            views.get(i-1).setLayoutParams(tParams);
        }

        for(i = 1; i<=views.size();i++){
            // Child ids are overwritten with 1..n so that the BELOW rules can refer to them.
            views.get(i-1).setId(i);
            if (i>1) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)views.get(i-1).getLayoutParams();
                params.addRule(RelativeLayout.BELOW,i-1);
                views.get(i-1).setLayoutParams(params);
            }
        }
    }

    private void refresh(){
        updateDateText();
        loadEvents();
    }

    final void showPreviousDay(){
        // Calendar.add rolls the month and year as needed, for example from the 1st back to the
        // last day of the previous month.
        displayedCalendar.add(Calendar.DATE,-1);
        refresh();
    }

    final void showNextDay(){
        displayedCalendar.add(Calendar.DATE, 1);
        refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (PenocleUtil.getHasAppointment()) {
            PenocleUtil.setHasAppointment(false);
            if (needsRefresh){
                loadEvents();
            }
            hasChanges = true;
        }
    }

    @Override
    protected void onDestroy() {
        // clearTasks also saves the untimed order and releases every item before the activity goes
        // away.
        clearTasks();
        super.onDestroy();
    }

    /**
     * Labels hours 1 to 23 through ids found by name ("timeMark__1" onward), so slot 0 of
     * hourHeaders stays unfilled. In 12-hour mode 15 becomes "03", 12 stays "12" and 9 becomes
     * "09".
     */
    final void fillTimeMarks() {
        for(int i=1;i<24;i++){
            int curTextId = getResources().getIdentifier("timeMark__"+ i, "id", getPackageName());
            dayModel.hourHeaders[i] = (TextView)findViewById(curTextId);
            String addZero = "";
            int curHour = i;
            if (!use24Hour) {
                if (i > 12) {
                    curHour = i - 12;
                } else {
                    curHour = i;
                }
            }
            if(curHour < 10){
                addZero = "0";
            }
            dayModel.hourHeaders[i].setText(addZero+curHour);
        }
        // When a "timeMark__temp" layout exists, the first child of timeMarkLayout is removed, and
        // the containers of hours 1 and 23 get top and bottom margins of half a label's height.
        // getHeight is 0 until layout has run, so those margins only matter after layout.
        LinearLayout tTextLayout = (LinearLayout)findViewById(R.id.timeMark__temp);
        if (tTextLayout!=null) {
            int halfHeight = dayModel.hourHeaders[1].getHeight() / 2;
            timeMarkLayout.removeViewAt(0);
            LinearLayout.LayoutParams topLayoutParams = (LinearLayout.LayoutParams)((LinearLayout)dayModel.hourHeaders[1].getParent()).getLayoutParams();
            topLayoutParams.setMargins(0, halfHeight, 0, 0);
            LinearLayout.LayoutParams bottomLayoutParams = (LinearLayout.LayoutParams)((LinearLayout)dayModel.hourHeaders[23].getParent()).getLayoutParams();
            bottomLayoutParams.setMargins(0,0,0,halfHeight);
        }
    }

    /**
     * Binds all 24 hour cells (ids "hourCell__0" to "hourCell__23"). Each cell is tagged false for
     * unhighlighted, the same flag that highlightCell and unhighlightCell toggle. getSpanHeight
     * reads these cells, so this must run before it.
     */
    final void bindHourCells(){
        for(int i=0;i<24;i++){
            int hourCellId = getResources().getIdentifier("hourCell__"+ i, "id", getPackageName());
            dayModel.hourCells[i] = (TextView)findViewById(hourCellId);
            dayModel.hourCells[i].setTag(false);
            dayModel.hourCells[i].setOnTouchListener(hourCellTouchListener);
        }
    }

    /**
     * Converts two minute-of-day values into a pixel distance on the grid: the cell's top plus the
     * minute fraction of its height. With 120 px cells whose tops are at 120 × hour, a span from
     * 90 to 1440 gives startY = 120 + 30×120/60 = 180 and endY = 23×120 + 120 = 2880, so it
     * returns 2700.
     */
    private int getSpanHeight(int from, int till){
        // minutes past the end of the day are clamped to the end of the last hour cell
        int startHour = 23;
        int startMinute = 60;
        int endHour = 23;
        int endMinute = 60;
        if(from <= 1439){
            startHour = from/60;
            startMinute = from%60;
        }
        if(till <= 1439){
            endHour = till/60;
            endMinute = till%60;
        }
        // The multiply happens before the integer division, so partial minutes are truncated in
        // pixels rather than lost as whole hours.
        int startY = dayModel.hourCells[startHour].getTop()+
                (startMinute * dayModel.hourCells[startHour].getHeight()/60);
        int endY = dayModel.hourCells[endHour].getTop()+
                (endMinute * dayModel.hourCells[endHour].getHeight()/60);
        return endY- startY;

    }

    private ArrayList<View> getSortedChildViews(){
        ArrayList<View> tViewList = new ArrayList<View>();
        for(int i = 0;i< taskArea.getChildCount();i++){
            tViewList.add(taskArea.getChildAt(i));
        }
        return sortByTop(tViewList);
    }

    /**
     * Children whose tag is one of the untimed ids, ordered by screen position. The caller must
     * ensure untimedNoteIds is not null.
     */
    final ArrayList<View> getUntimedNoteViews(){
        ArrayList<View> tViewList = new ArrayList<View>();
        for(int i = 0;i< taskArea.getChildCount();i++){
            if (untimedNoteIds.contains(taskArea.getChildAt(i).getTag())) {
                tViewList.add(taskArea.getChildAt(i));
            }
        }
        return sortByTop(tViewList);
    }


    /**
     * In-place selection sort by vertical center, (top + bottom) / 2. It returns the same list
     * object. Only a strictly smaller center replaces the current pick, so on a tie the view
     * already at position i keeps it.
     */
    private ArrayList<View> sortByTop(ArrayList<View> unsorted){
        View temp;
        for (int i = 0; i < unsorted.size(); i++) {
            temp = unsorted.get(i);
            int tempIndex = i;
            for(int j= i;j<unsorted.size();j++) {
                int jTop = unsorted.get(j).getTop();
                if ((jTop+ unsorted.get(j).getBottom())*0.5 < (temp.getTop()+ temp.getBottom())*0.5) {
                    temp = unsorted.get(j);
                    tempIndex = j;
                }
            }
            Collections.swap(unsorted, i, tempIndex);
        }
        return unsorted;
    }

    /**
     * True when newY is below the target's center but the midpoint of the two positions is still
     * above it. With a center of 100, moving from 80 to 110 gives a midpoint of 95 and returns
     * true, while moving from 60 to 150 gives 105 and returns false.
     */
    final boolean isCrossedDown(int oldY,int newY, View target) {
        double middle = (target.getTop()+ target.getBottom())*0.5;
        if (newY > middle) {
            if ((oldY + newY) * 0.5 < middle) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when oldY is above the target's center and the midpoint of old and new is below it.
     * With a center of 100, moving from 90 to 120 gives a midpoint of 105 and returns true.
     */
    final boolean isCrossedUp(int oldY,int newY, View target) {
        double middle = (target.getTop()+ target.getBottom())*0.5;
        if (oldY < middle) {
            if ((oldY + newY) * 0.5 > middle) {
                return true;
            }
        }
        return false;
    }

    void highlightCell(View v){
        // While a result from another screen is pending, presses do not highlight. The tag records
        // the selected state.
        if (!isBusy) {
            v.setBackgroundResource(R.color.daily_not_editable_hour_cell_pressed_color);
            v.setTag(true);
        }
    }

    final void unhighlightCell(View v){
        v.setBackgroundResource(R.color.transparent);
        v.setTag(false);
    }

    private void updateCurrentTimeMark() {
        Calendar todayCalendar = Calendar.getInstance();
        // Compares year, month and day only, so the line appears for any time on the shown date.
        boolean itsToday =
                ((todayCalendar.get(Calendar.MONTH) == displayedCalendar.get(Calendar.MONTH))
                        && (todayCalendar.get(Calendar.YEAR) == displayedCalendar.get(Calendar.YEAR))
                        && (todayCalendar.get(Calendar.DATE) == displayedCalendar.get(Calendar.DATE)));
        if (itsToday) {
           // The placeholder's height equals the grid distance from midnight to now, which pushes
           // the mark down. At 14:30 that is getSpanHeight(0, 870).
           int spanHeight = getSpanHeight(0,todayCalendar.get(Calendar.HOUR_OF_DAY)*60+todayCalendar.get(Calendar.MINUTE));
           currentTimeMarkPlaceholder.setHeight(spanHeight);
           currentTimeMarkPlaceholder.setVisibility(View.VISIBLE);
           currentTimeMark.setVisibility(View.VISIBLE);
        } else {
            currentTimeMarkPlaceholder.setVisibility(View.GONE);
            currentTimeMark.setVisibility(View.GONE);
        }
    }

    final void updateTimeMarks(){
        // Rebuilds the strip beside the grid from scratch on every call.
        taskMarkLayout.removeAllViews();
        if(!dayModel.eventItems.isEmpty()) {
            // sorted list of all start and end minutes of the day's tasks
            ArrayList<Integer> markList = new ArrayList<Integer>();
            for (DayViewItem event : dayModel.eventItems) {
                // Items that continue from the previous day count from minute 0, and items that
                // continue into the next day count to minute 1440.
                int eventStart = event.isStartsPreviousDay()?0:event.getStartTime();
                int eventFinish = event.isEndsNextDay()?1440:event.getEndTime();

                // Negative starts, as given to reordered untimed notes, are left out, and so are
                // items spanning 0 to 0.
                if (eventStart >= 0 && eventFinish <= 1440) {
                    if (eventStart !=0 || eventFinish!=0) {
                        if (markList.isEmpty()) {
                            markList.add(eventStart);
                            markList.add(eventFinish);
                        } else {
                            int markCount = markList.size();
                            // A value already in the list is not added again. Starting from [540,
                            // 600], an item from 540 to 660 adds no start, because no entry is
                            // below 540, and its finish 660 is appended to give [540, 600, 660].
                            if (markList.get(markCount - 1) >= eventStart) {
                                for (int i = 0; i < markCount; i++) {
                                    if (markList.get(i) < eventStart) {
                                        if (i + 1 == markCount || markList.get(i + 1) > eventStart) {
                                            markList.add(i + 1, eventStart);
                                            break;
                                        }
                                    }
                                }
                            } else {
                                markList.add(eventStart);
                            }
                            markCount = markList.size();
                            if (markList.get(markCount - 1) < eventFinish) {
                                markList.add(eventFinish);
                            } else {
                                for (int i = 0; i < markCount; i++) {
                                    if (markList.get(i) < eventFinish) {
                                        if (i + 1 == markCount || markList.get(i + 1) > eventFinish) {
                                            markList.add(i + 1, eventFinish);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // One color per gap between adjacent marks. -1 stands for no item covering the gap.
            ArrayList<Integer> colorList = new ArrayList<Integer>();
            if (!markList.isEmpty()) {
                for(int i = 0; i<markList.size()-1;i++) {
                    int markStart = markList.get(i);
                    int markEnd = markList.get(i+1);
                    ArrayList<Integer> activeColors = new ArrayList<Integer>();
                    for (int j = 0; j<dayModel.eventItems.size();j++) {
                        DayViewItem event = dayModel.eventItems.get(j);
                        int eventStart = event.isStartsPreviousDay()?0:event.getStartTime();
                        int eventFinish = event.isEndsNextDay()?1440:event.getEndTime();
                        // An item counts for a gap only if it covers the whole gap.
                        if(eventStart <= markStart && eventFinish >= markEnd){
                            activeColors.add(event.getBackgroundColor());
                        }
                    }
                    if(activeColors.isEmpty()) {
                        colorList.add(-1);
                    } else if (activeColors.size()==1) {
                        colorList.add(activeColors.get(0));
                    } else {
                        int red = 0;
                        int green = 0;
                        int blue = 0;
                        try {
                            for(int activeColor : activeColors) {
                                red+=Color.red(activeColor);
                                green+=Color.green(activeColor);
                                blue+=Color.blue(activeColor);
                            }
                            red=red/activeColors.size();
                            green=green/activeColors.size();
                            blue=blue/activeColors.size();
                            int weightedColor=Color.rgb(red, green, blue);
                            float[] hsv = new float[3];
                            Color.colorToHSV(weightedColor,hsv);
                            hsv[2] *= 0.7f; // value component
                            weightedColor = Color.HSVToColor(hsv);
                            colorList.add(weightedColor);
                        } catch (Exception e) {
                            colorList.add(getResources().getColor(R.color.transparent));
                        }
                    }
                }
            }
            if (!markList.isEmpty()) {
                // A transparent spacer fills the space from midnight to the first mark, so the
                // segments line up with the grid.
                if (markList.get(0) > 0) {
                    int tHeight = getSpanHeight(0,markList.get(0));
                    TextView tText = new TextView(this);
                    tText.setBackgroundResource(R.color.transparent);
                    if (tHeight<=0) {
                        tHeight=1;
                    }
                    tText.setHeight(tHeight);
                    tText.setWidth(timeMarkLayout.getWidth());
                    taskMarkLayout.addView(tText);
                }
                for(int i=0;i<markList.size()-1;i++){
                    int tHeight = getSpanHeight(markList.get(i),markList.get(i+1));
                    TextView tText = new TextView(this);
                    int colorSelected = colorList.get(i);
                    if (colorSelected ==-1) {
                        tText.setBackgroundResource(R.color.transparent);
                    } else {
                        tText.setBackgroundColor(colorSelected);
                    }
                    // Each segment is at least 1 px high, so very short or zero spans still add a
                    // view and the later segments stay in place.
                    if (tHeight<=0) {
                        tHeight=1;
                    }
                    tText.setHeight(tHeight);
                    tText.setWidth(timeMarkLayout.getWidth());
                    taskMarkLayout.addView(tText);
                }
            }
        }
    }

    /**
     * With fewer than two untimed notes, the drag handle is hidden on every item, timed ones
     * included. Otherwise only untimed items' handles are made visible, and the others keep their
     * current visibility.
     */
    final void updateVisibility() {
        if (untimedNoteIds != null) {
            if (untimedNoteIds.size() < 2) {
                for (int i=0; i< dayModel.eventItems.size();i++) {
                    dayModel.eventItems.get(i).getMoveUpDownIcon().setVisibility(View.GONE);
                }
            } else {
                for (int i=0; i< dayModel.eventItems.size();i++) {
                    if (untimedNoteIds.contains(dayModel.eventItems.get(i).getTaskId())) {
                        dayModel.eventItems.get(i).getMoveUpDownIcon().setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * These six helpers swap the add, forward and back button images between their normal and
     * pressed drawables.
     */
    final void setAddButtonNormal(View v){
        ImageView addButton = (ImageView)v;
        addButton.setImageResource(R.drawable.add);
    }

    final void setAddButtonPressed(View v){
        ImageView addButton = (ImageView)v;
        addButton.setImageResource(R.drawable.add_pressed);
    }

    final void setForwardButtonNormal(View v){
        ImageView nextButton = (ImageView)v;
        nextButton.setImageResource(R.drawable.forward_button);
    }

    final void setForwardButtonPressed(View v){
        ImageView nextButton = (ImageView)v;
        nextButton.setImageResource(R.drawable.forward_button_pressed);
    }

    final void setBackButtonNormal(View v){
        ImageView prevButton = (ImageView) v;
        prevButton.setImageResource(R.drawable.back_button);
    }

    final void setBackButtonPressed(View v){
        ImageView prevButton = (ImageView) v;
        prevButton.setImageResource(R.drawable.back_button_pressed);
    }

    /**
     * Delegates to the swipe listener's consumeTap, which lets tap handlers know when a gesture is
     * in progress.
     */
    public boolean isGestureActive() {
        return swipeListener.consumeTap();
    }

    /**
     * Used both before each reload and on destroy. The order is saved first because it reads the
     * views that are removed next. Resetting allocatedBytes gives the next day the full image
     * budget.
     */
    public void clearTasks(){
        applyPendingChanges();
        taskMarkLayout.removeAllViews();
        currentTimeMark.setVisibility(View.GONE);
        currentTimeMarkPlaceholder.setVisibility(View.GONE);
        for(DayViewItem task : dayModel.eventItems){
            task.release();
        }
        dayModel.eventItems.clear();
        taskArea.removeAllViews();
        allocatedBytes = 0;
    }

    /**
     * untimedNoteIds holds undated task ids in load order, and getUntimedNoteViews returns them in
     * on-screen order. Only tasks whose position differs get a new sort key, and it is negative:
     * position 0 gets -1000 and position 2 gets -3000.
     */
    private void applyPendingChanges() {
        //apply order
        if (untimedNoteIds != null) {
            ArrayList<View> tempViewList = getUntimedNoteViews();
            if (tempViewList!=null) {
                // When the counts differ, nothing is saved and untimedNoteIds stays set.
                if (untimedNoteIds.size() == tempViewList.size()) {
                    // Entries are matched by index, so only views whose id now sits at a different
                    // index are saved, each with start time (i+1) × -1000.
                    for (int i = 0; i < tempViewList.size(); i++) {
                        if (!untimedNoteIds.get(i).equals(tempViewList.get(i).getTag())) {
                            Note dbEvent = taskStore.getActivity((String)tempViewList.get(i).getTag());
                            if (dbEvent!=null) {
                                dbEvent.setStartTime((i+1) * -1000);
                                taskStore.saveActivity(dbEvent,0);
                                hasChanges = true;
                            }
                        }
                    }
                    // Once the order is saved, a later call does nothing until a reload refills
                    // the list. For example, the clearTasks in onDestroy that runs after finish
                    // then finds no list to save.
                    untimedNoteIds = null;
                }
            }
        }
    }

    @Override
    public void finish() {
        // The order is saved first so that a reorder can raise hasChanges before the result is
        // set.
        applyPendingChanges();
        if (hasChanges) {
            Intent returnIntent = new Intent();
            setResult(RESULT_OK, returnIntent);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 0 || requestCode == 1) {
                if (data != null) {
                    hasChanges = true;
                }
            }
        }
        isBusy = false;
        loadEvents();
    }
}
