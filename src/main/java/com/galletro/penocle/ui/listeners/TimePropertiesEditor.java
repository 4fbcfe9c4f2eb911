package com.galletro.penocle.ui.listeners;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galletro.penocle.NoteDisplayOptions;
import com.galletro.penocle.Note;
import com.galletro.penocle.PenocleDB;
import com.galletro.penocle.PenocleUtil;
import com.galletro.penocle.ReminderUtil;
import com.galletro.penocle.androidactivities.EditActivityAA;
import com.galletro.penocletrial.R;

import java.util.Calendar;

// edits the date, start/finish time and reminder properties of an activity.
// owns the start/finish time pickers, the hour/minute dials, the date fields
// and the reminder labels, and writes the result back into the Note.
public class TimePropertiesEditor implements PopupHost {

	Context context2;
	LinearLayout rootView2;
	Note activityTimes;
	Note fallbackTimes;
	EditActivityAA activity2;
	private PenocleDB database;

	// display preferences
	boolean use24HourClock, shortDates;
	/**
	 * Used both as the default finish after "now" and as the fallback length in
	 * adjustFinishTime().
	 */
	private int offsetMinutes; // default activity duration from app preferences

	// views: date plates and labels
	TextView startDatePlate1, startDatePlate2, startDatePlate3;
	private TextView timeDeltaLabel;

	// views: start date/time inputs
	TextView startHourPlus, startHourMinus;
	TextView startMinutePlus, startMinuteMinus;
	TextView startAmPmPlus, startAmPmMinus;
	TextView startHourText, startMinuteText;
	private TextView startAmPmText;
	private TextView startDate;
	private TextView startMonth;

	// views: finish time and date
	TextView finishHourText, finishMinuteText;
	private TextView finishAmPmText;
	TextView finishDate, finishMonth;

	// the 12-cell hour and minute dials of the start and finish time
	private TextView[] startHourDials, startMinuteDials;
	private TextView[] finishHourDials, finishMinuteDials;
	TextView selectedStartHour, selectedStartMinute;
	TextView selectedFinishHour, selectedFinishMinute;

	// "no date" and "no time" checkboxes
	private ImageView noDateCheckbox, noTimeCheckbox;

	private TextView errorText;

	// reminder icons + labels for start/finish
	ImageView startReminderImage;
	private ImageView finishReminderImage;
	private TextView startReminderLabel, finishReminderLabel;

	// notification icon/label variants shown for undated or timeless activities
	private LinearLayout undefinedDateLayout, undefinedTimeLayout;
	private TextView undefinedDateLabel, undefinedTimeLabel;
	private ImageView undefinedDateImage, undefinedTimeImage;

	// optional views outside the popup, set by the second constructor
	private TextView summaryText;
	private TextView headerText;

	private ImageView alarmIcon, reminderIcon;

	// date of the activity
	Calendar calendar2;

	// used by the listeners
	int extraIntA, extraIntB;

	// reminder values copied out of activityTimes so they can be written back later
	private int startReminderTime;
	private NoteDisplayOptions startReminder;
	private int finishReminderTime2;
	private NoteDisplayOptions finishReminder;
	private int savedStartReminderTime;
	private NoteDisplayOptions savedFinishReminder;

	/**
	 * 0 or -1 means no temporary sort key has been assigned yet.
	 */
	private int lastMinutes = 0;
	// picker flag used when there is no EditActivityAA (activity2 == null);
	// otherwise setPickerFlag()/getPickerFlag() use activity2.confirmed instead.
	private boolean pickerFlagFallback = false;

	// adjustFinishTime() only moves the finish time while this is set
	private boolean autoAdjustEnabled = true;

	// alarm settings sub-panel
	private RecurrenceEditor alarmPanel;

	// touch listeners
	private View.OnTouchListener startHourDialTouchListener = new StartHourDialTouchListener(this),
			startMinuteDialTouchListener = new StartTouchListener(this);
	private View.OnTouchListener finishHourDialTouchListener = new EndTouchListener(this),
			finishMinuteDialTouchListener = new ExtraTouchListener(this);
	private View.OnTouchListener pickerTouchListener2 = new TimePlateTouchListener(this),
			dateTouchListener2 = new TimeButtonsTouchListener(this);

	// click listeners
	private View.OnClickListener hourPlusListener2 = new TimeIncrementListener(this),
			hourMinusListener2 = new TimeDecrementListener(this);
	private View.OnClickListener minutePlusListener2 = new HourIncrementListener(this),
			minuteMinusListener2 = new HourDecrementListener(this);
	private View.OnClickListener amPmListener = new TimeResetListener(this);
	private View.OnClickListener startHourDialClickListener = new HourSelectListener(this),
			startMinuteDialClickListener = new MinuteSelectListener(this);
	private View.OnClickListener finishHourDialClickListener = new AmPmSelectListener(this),
			finishMinuteDialClickListener = new MinuteSelectAltListener(this);
	private View.OnClickListener datePickerListener = new DateLabelUpdater(this);
	private View.OnClickListener reminderListener = new RelativeNotificationListener(this);
	private View.OnClickListener undefinedDateListener = new AbsoluteNotificationListener(this),
			undefinedTimeListener = new AbsoluteNotificationAltListener(this);
	private View.OnClickListener startDateListener = new RecurringDateListener(this);
	private View.OnClickListener noDateListener = new RepeatToggleListener(this),
			noTimeListener = new SnapshotToggleListener(this);

	// constructor without an EditActivityAA; builds the views right away
	public TimePropertiesEditor(LinearLayout rootView2, Note activityTimes, Note fallbackTimes) {
		this.activity2 = null;
		context2 = rootView2.getContext();
		this.rootView2 = rootView2;
		this.activityTimes = activityTimes;
		this.fallbackTimes = fallbackTimes;
		database = PenocleDB.getInstance(context2);
		use24HourClock = PenocleUtil.is24HourMode(context2);
		// A setting of 0 selects the short date format.
		shortDates = database.getLocalizeDates() == 0;
		offsetMinutes = database.getDefaultActivityDuration();
		// This constructor builds the views immediately; the other one leaves initViews() to the
		// caller, and the view fields stay null until then.
		initViews();
	}

	// constructor used with an EditActivityAA and the summary views outside the popup;
	// the popup views are built later by initViews()
	public TimePropertiesEditor(EditActivityAA activity2, LinearLayout rootView2, Note activityTimes, Note fallbackTimes,
	                            TextView summaryText, TextView headerText, ImageView alarmIcon, ImageView reminderIcon) {
		this.activity2 = activity2;
		context2 = rootView2.getContext();
		this.rootView2 = rootView2;
		this.activityTimes = activityTimes;
		this.fallbackTimes = fallbackTimes;
		this.summaryText = summaryText;
		this.headerText = headerText;
		this.alarmIcon = alarmIcon;
		this.reminderIcon = reminderIcon;
		database = PenocleDB.getInstance(context2);
		use24HourClock = PenocleUtil.is24HourMode(context2);
		shortDates = database.getLocalizeDates() == 0;
		offsetMinutes = database.getDefaultActivityDuration();
	}

	// the picker flag lives in activity2 when present, otherwise in a local field
	void setPickerFlag(boolean val) {
		// The flag has one owner: activity2.confirmed when an activity is present, otherwise the
		// local field.
		if (activity2 != null) {
			activity2.confirmed = val;
		} else {
			pickerFlagFallback = val;
		}
	}

	final boolean getPickerFlag() {
		return (activity2 != null) ? activity2.confirmed : pickerFlagFallback;
	}

	// resets the recurrence rule of the alarm panel unless it is recurring
	public void onDismissed() {
		// A non-recurring rule is reset when the popup is dismissed.
		if (alarmPanel != null && !alarmPanel.isRecurring()) {
			alarmPanel.resetRule();
		}
	}

	// copies the start/finish reminder values out of activityTimes
	private void readReminders() {
		startReminderTime = this.activityTimes.getStartReminder();
		startReminder = this.activityTimes.getStartReminderOptions();
		finishReminderTime2 = this.activityTimes.getFinishReminder();
		finishReminder = this.activityTimes.getFinishReminderOptions();
	}

	// writes the copied reminder values back into activityTimes
	private void writeReminders() {
		// Status values of 1000000 or more are exact-time reminders, smaller nonzero values are
		// offsets before the start, and 0 means no reminder. An exact saved value is overridden
		// only when a current start reminder exists.
		if (savedStartReminderTime >= 1000000 && startReminderTime != 0) {
			activityTimes.setStartReminder(startReminderTime);
			activityTimes.setStartReminderOptions(startReminder);
		} else if (savedStartReminderTime != 0) {
			// restore the saved start reminder
			activityTimes.setStartReminder(savedStartReminderTime);
			// savedFinishReminder holds the display options captured together with
			// savedStartReminderTime in backupReminders(), so status and options are restored as a
			// pair.
			activityTimes.setStartReminderOptions(savedFinishReminder);
		} else {
			// no saved start reminder; write whatever we have
			activityTimes.setStartReminder(startReminderTime);
			activityTimes.setStartReminderOptions(startReminder);
		}
		// The finish slot is written back unconditionally from the copies made by readReminders().
		activityTimes.setFinishReminder(finishReminderTime2);
		activityTimes.setFinishReminderOptions(finishReminder);
	}

	// writes the start reminder back, preferring exact-time (>= 1000000) values
	private void writeSavedReminders() {
		if (savedStartReminderTime >= 1000000 && startReminderTime >= 1000000) {
			// both are exact times; the saved reminder takes precedence
			activityTimes.setStartReminder(savedStartReminderTime);
			activityTimes.setStartReminderOptions(savedFinishReminder);
		} else if (startReminderTime >= 1000000) {
			// only the current start reminder is an exact time
			activityTimes.setStartReminder(startReminderTime);
			activityTimes.setStartReminderOptions(startReminder);
		} else if (savedStartReminderTime >= 1000000 || savedStartReminderTime == 0) {
			// saved slot has an exact time (or is empty)
			activityTimes.setStartReminder(savedStartReminderTime);
			activityTimes.setStartReminderOptions(savedFinishReminder);
		}
	}

	// moves the reminder values between the saved and current slots depending on the
	// no-date/no-time state, then refreshes the reminder labels
	void syncReminderState(boolean flag) {
		boolean noTime = isNoTimeChecked();
		if (flag) {
			if (isNoDateChecked()) {
				if (!noTime) {
					// backupReminders() has to run before writeReminders(), because
					// writeReminders() overwrites the status it would otherwise save.
					backupReminders();
					writeReminders();
				}
			} else if (!noTime) {
				// readReminders() copies the current values first, so writeSavedReminders() can
				// compare them with the saved slot.
				readReminders();
				writeSavedReminders();
			}
		} else if (noTime) {
			backupReminders();
			writeReminders();
		} else {
			readReminders();
			writeSavedReminders();
		}
		updateStartReminderText();
		updateFinishReminderText();
		updateUndefinedReminders();
	}

	// returns the parent LinearLayout of rootView2 if there is one, otherwise rootView2
	final LinearLayout getContainer() {
		// When rootView2 is nested in another LinearLayout, that outer layout is returned.
		return (rootView2.getParent() instanceof LinearLayout)
				? (LinearLayout) rootView2.getParent()
				: rootView2;
	}

	// assigns a negative temporary sort key, only while none is set (0 or -1)
	private void assignTempId() {
		// 0 and -1 both mean that no temporary key has been assigned yet. A key already assigned,
		// or taken from the stored note in initViews(), is kept.
		if (lastMinutes == 0 || lastMinutes == -1) {
			// count the timeless activities of this date to pick the key
			Note[] startTimes = database.getActivitiesWithoutTimeByDate(activityTimes.getDateKey());
			int offset = 1;
			if (!(startTimes == null)) {
				offset = startTimes.length + 1;
			}
			// Two timeless activities on the date give (2 + 1) * -1000 = -3000. A null result
			// gives -1000. Negative keys make refreshStartTimeFields() and updateFinishDisplay()
			// ignore the stored times.
			lastMinutes = offset * -1000;
			activityTimes.setStartTime(lastMinutes);
		}
	}

	// saves the start reminder slot if it is an exact time or empty
	private void backupReminders() {
		if (activityTimes.getStartReminder() >= 1000000 || activityTimes.getStartReminder() == 0) {
			savedStartReminderTime = activityTimes.getStartReminder();
			savedFinishReminder = activityTimes.getStartReminderOptions();
		}
	}

	public void initViews() {

		// This may be null; the date texts are only set when it is not.
		calendar2 = PenocleUtil.parseDateKey(activityTimes.getDateKey());

		// get the 24 hour preference and use it if applicable
		use24HourClock = PenocleUtil.is24HourMode(context2);

		// get references to all date plates
		startDatePlate1 = (TextView) rootView2.findViewById(R.id.startTimeDatePlate1);
		startDatePlate2 = (TextView) rootView2.findViewById(R.id.startTimeDatePlate2);
		startDatePlate3 = (TextView) rootView2.findViewById(R.id.startTimeDatePlate3);

		// set listener and any other common attributes of start date picker
		startDate = (TextView) rootView2.findViewById(R.id.startTimeDate);
		startDate.setOnClickListener(startDateListener);
		startDate.setOnTouchListener(dateTouchListener2);

		startMonth = (TextView) rootView2.findViewById(R.id.startTimeMonth);
		startMonth.setOnClickListener(startDateListener);
		startMonth.setOnTouchListener(dateTouchListener2);

		finishDate = (TextView) rootView2.findViewById(R.id.finishTimeDate);
		finishMonth = (TextView) rootView2.findViewById(R.id.finishTimeMonth);

		TextView dateUp = (TextView) rootView2.findViewById(R.id.finishTimeDatePicker_plus);
		dateUp.setOnClickListener(datePickerListener);
		dateUp.setOnTouchListener(pickerTouchListener2);

		TextView dateDown = (TextView) rootView2.findViewById(R.id.finishTimeDatePicker_minus);
		dateDown.setOnClickListener(datePickerListener);
		dateDown.setOnTouchListener(pickerTouchListener2);

		timeDeltaLabel = (TextView) rootView2.findViewById(R.id.timePropertiesTimeDelta);

		undefinedTimeLayout = (LinearLayout) rootView2.findViewById(R.id.undefinedTimeNotificationLayout);

		undefinedTimeImage = (ImageView) rootView2.findViewById(R.id.undefinedTimeNotificationImage);
		undefinedTimeImage.setTag(0);
		undefinedTimeImage.setOnClickListener(undefinedTimeListener);

		undefinedTimeLabel = (TextView) rootView2.findViewById(R.id.undefinedTimeNotificationLabel);
		undefinedTimeLabel.setOnClickListener(undefinedTimeListener);

		undefinedDateLayout = (LinearLayout) rootView2.findViewById(R.id.undefinedDateNotificationLayout);

		undefinedDateImage = (ImageView) rootView2.findViewById(R.id.undefinedDateNotificationImage);
		undefinedDateImage.setTag(0);
		undefinedDateImage.setOnClickListener(undefinedDateListener);

		undefinedDateLabel = (TextView) rootView2.findViewById(R.id.undefinedDateNotificationLabel);
		undefinedDateLabel.setOnClickListener(undefinedDateListener);

		// set the alarm icon and its value and listener
		startReminderImage = (ImageView) rootView2.findViewById(R.id.startReminder);
		startReminderImage.setTag(0);
		startReminderImage.setOnClickListener(reminderListener);

		// set the alarm icon and its value and listener
		finishReminderImage = (ImageView) rootView2.findViewById(R.id.finishReminder);
		finishReminderImage.setTag(0);
		finishReminderImage.setOnClickListener(reminderListener);

		// set the listener of start reminder label
		startReminderLabel = (TextView) rootView2.findViewById(R.id.startReminderLabel);
		startReminderLabel.setOnClickListener(reminderListener);

		// set the listener of finish reminder label
		finishReminderLabel = (TextView) rootView2.findViewById(R.id.finishReminderLabel);
		finishReminderLabel.setOnClickListener(reminderListener);

		// set the listeners and attributes of start time pickers
		startHourPlus = (TextView) rootView2.findViewById(R.id.startTimePicker_h_plus);
		startHourPlus.setOnClickListener(hourPlusListener2);
		startHourPlus.setOnTouchListener(pickerTouchListener2);

		startHourMinus = (TextView) rootView2.findViewById(R.id.startTimePicker_h_minus);
		startHourMinus.setOnClickListener(hourMinusListener2);
		startHourMinus.setOnTouchListener(pickerTouchListener2);

		startMinutePlus = (TextView) rootView2.findViewById(R.id.startTimePicker_m_plus);
		startMinutePlus.setOnClickListener(minutePlusListener2);
		startMinutePlus.setOnTouchListener(pickerTouchListener2);

		startMinuteMinus = (TextView) rootView2.findViewById(R.id.startTimePicker_m_minus);
		startMinuteMinus.setOnClickListener(minuteMinusListener2);
		startMinuteMinus.setOnTouchListener(pickerTouchListener2);

		TextView finishHourPlus = (TextView) rootView2.findViewById(R.id.finishTimePicker_h_plus);
		finishHourPlus.setOnClickListener(hourPlusListener2);
		finishHourPlus.setOnTouchListener(pickerTouchListener2);

		TextView finishHourMinus = (TextView) rootView2.findViewById(R.id.finishTimePicker_h_minus);
		finishHourMinus.setOnClickListener(hourMinusListener2);
		finishHourMinus.setOnTouchListener(pickerTouchListener2);

		TextView finishMinutePlus = (TextView) rootView2.findViewById(R.id.finishTimePicker_m_plus);
		finishMinutePlus.setOnClickListener(minutePlusListener2);
		finishMinutePlus.setOnTouchListener(pickerTouchListener2);

		TextView finishMinuteMinus = (TextView) rootView2.findViewById(R.id.finishTimePicker_m_minus);
		finishMinuteMinus.setOnClickListener(minuteMinusListener2);
		finishMinuteMinus.setOnTouchListener(pickerTouchListener2);

		startHourText = (TextView) rootView2.findViewById(R.id.startTimePicker_h);
		startMinuteText = (TextView) rootView2.findViewById(R.id.startTimePicker_m);

		finishHourText = (TextView) rootView2.findViewById(R.id.finishTimePicker_h);
		finishMinuteText = (TextView) rootView2.findViewById(R.id.finishTimePicker_m);

		startAmPmText = (TextView) rootView2.findViewById(R.id.startTimePicker_ampm);
		finishAmPmText = (TextView) rootView2.findViewById(R.id.finishTimePicker_ampm);

		startAmPmMinus = (TextView) rootView2.findViewById(R.id.startTimePicker_ampm_minus);
		startAmPmPlus = (TextView) rootView2.findViewById(R.id.startTimePicker_ampm_plus);
		TextView finishAmPmMinus = (TextView) rootView2.findViewById(R.id.finishTimePicker_ampm_minus);
		TextView finishAmPmPlus = (TextView) rootView2.findViewById(R.id.finishTimePicker_ampm_plus);

		// The AM/PM buttons get listeners only in 12-hour mode.
		if (!use24HourClock) {

			startAmPmMinus.setOnClickListener(amPmListener);
			startAmPmMinus.setOnTouchListener(pickerTouchListener2);

			startAmPmPlus.setOnClickListener(amPmListener);
			startAmPmPlus.setOnTouchListener(pickerTouchListener2);

			finishAmPmMinus.setOnClickListener(amPmListener);
			finishAmPmMinus.setOnTouchListener(pickerTouchListener2);

			finishAmPmPlus.setOnClickListener(amPmListener);
			finishAmPmPlus.setOnTouchListener(pickerTouchListener2);

		} else {
			// 24-hour mode: hide the containers of the AM/PM controls
			((RelativeLayout) startAmPmText.getParent().getParent()).setVisibility(View.GONE);
			((RelativeLayout) finishAmPmText.getParent().getParent()).setVisibility(View.GONE);
		}

		TextView noDateLabel;
		noDateCheckbox = (ImageView) rootView2.findViewById(R.id.noDate);
		noDateCheckbox.setOnClickListener(noDateListener);

		noDateLabel = (TextView) rootView2.findViewById(R.id.noDateLabel);
		noDateLabel.setOnClickListener(noDateListener);

		noTimeCheckbox = (ImageView) rootView2.findViewById(R.id.noTime);
		noTimeCheckbox.setOnClickListener(noTimeListener);

		TextView noTimeLabel;
		noTimeLabel = (TextView) rootView2.findViewById(R.id.noTimeLabel);
		noTimeLabel.setOnClickListener(noTimeListener);

		errorText = (TextView) rootView2.findViewById(R.id.activityPropertiesTimeError);

		// load each dial view, set its touch/click listeners, and store a reference
		// in the start/finish hour/minute dial arrays
		bindDialViews();

		// The time text views are parsed as integers by getStartMinutes() and getFinishMinutes(),
		// so they are filled before updateSummary() applies the changes.
		refreshStartTimeFields();
		updateFinishDisplay(false);
		updateDeltaLabel();
		updateUndefinedReminders();
		updateStartReminderText();
		updateFinishReminderText();

		// setNoTime() runs before setNoDate() because setNoDate(false) reads the no-time tag to
		// decide whether to show the time widgets, and setNoDate(true) then hides them again.
		if (activityTimes.isUntimed()) {
			// Timeless activities keep their existing negative sort key, so assignTempId() does
			// not replace it.
			lastMinutes = activityTimes.getStartTime();
			setNoTime(true);
		}
		else {
			setNoTime(false);
		}
		setNoDate(activityTimes.isUndated());

		updateAlarmPanelVisibility();
		updateSummary();
		updateAlarmIcon();

		// alarm settings sub-panel
		alarmPanel = new RecurrenceEditor(rootView2, activityTimes, fallbackTimes, reminderIcon);

	}

	// shows the finish time (stored, fallback, or now plus the default duration)
	// in the finish columns, and the finish date
	void updateFinishDisplay(boolean fromStartAdjust) {

		// Undated or timeless activities leave the finish fields untouched.
		if (activityTimes.isUntimed() || activityTimes.isUndated()) {
			return;
		}

		int next = activityTimes.getFinishTime();
		String finishTimeString;
		// When called from adjustFinishTime(), the stored finish is always used, even if the
		// fallback note is undated or timeless.
		if (fromStartAdjust || !(fallbackTimes.isUntimed() || fallbackTimes.isUndated())) {
			if (activityTimes.getStartTime() >= 0 && activityTimes.getFinishTime() >= 0) {
				finishTimeString = PenocleUtil.formatTimeWith24h(context2, next, use24HourClock);
			} else {
				finishTimeString = PenocleUtil.formatTimeWith24h(context2, fallbackTimes.getFinishTime(), use24HourClock);
			}

		} else {
			Calendar now = Calendar.getInstance();
			int nextInt = now.get(Calendar.HOUR_OF_DAY) * 60;
			nextInt = nextInt + now.get(Calendar.MINUTE);
			nextInt = nextInt + offsetMinutes;
			// next only takes the computed value when it reaches 1440 or more; otherwise it keeps
			// the stored finish key. At 23:30 with a 60-minute default, nextInt is 1470, which is
			// above 1440, so the next date is shown below.
			if (nextInt >= 1440) {
				next = nextInt;
			}
			finishTimeString = PenocleUtil.formatTimeWith24h(context2, nextInt, use24HourClock);
		}

		// split the time string into the finish hour/minute/ampm columns;
		// pad a 6-character string with a leading zero in 24h mode
		if (finishTimeString.length() == 6 && use24HourClock) {
			finishTimeString = "0" + finishTimeString;
		}
		int colonIndex = finishTimeString.indexOf(":");
		finishHourText.setText(finishTimeString.substring(0, colonIndex));
		setFinishHour(finishTimeString.substring(0, colonIndex));

		finishMinuteText.setText(finishTimeString.substring(colonIndex + 1, colonIndex + 3));
		setFinishMinute(finishTimeString.substring(colonIndex + 1, colonIndex + 3));

		if (!use24HourClock) {
			finishAmPmText.setText(finishTimeString.substring(colonIndex + 3));
		}
		// a finish past midnight falls on the next date
		if (calendar2 != null) {
		    // Above 1440 the finish falls on the next date. calendar2 is moved forward one day
		    // only to read that date and is moved back at once, because it also holds the start
		    // date used elsewhere.
		    if (next > 1440) {
		        calendar2.add(Calendar.DATE, 1);
		        finishDate.setText(String.valueOf(calendar2.get(Calendar.DATE)));
		        String finishMonth1 = PenocleUtil.formatMonthAbbrev(calendar2.getTime(), 3, shortDates);
		        finishMonth.setText(finishMonth1);
		        // This undoes the +1 day; without it calendar2 would stay one day ahead.
		        calendar2.add(Calendar.DATE, -1);
		    } else {
		        finishDate.setText(String.valueOf(calendar2.get(Calendar.DATE)));
		        String finishMonth1 = PenocleUtil.formatMonthAbbrev(calendar2.getTime(), 3, shortDates);
		        finishMonth.setText(finishMonth1);
		    }
		}

	}

	// lights up the finish hour dial matching the given hour, dimming all others.
	// hours >11 are mapped to the corresponding 12h position.
	private void selectFinishHour(int hour) {

		for (int i = 0; i < 12; i++) {
			finishHourDials[i].setBackgroundResource(R.drawable.time_cell_unpressed);
		}

		// subtract 12 from hours >11 for 12h equivalence
		if (hour > 11) {
			hour = hour - 12;
		}
		finishHourDials[hour].setBackgroundResource(R.drawable.time_cell_pressed);
		selectedFinishHour = finishHourDials[hour];
	}

	// lights up the finish minute dial of the given minute (one dial per 5 minutes),
	// dimming all others
	private void selectFinishMinute(int minute) {

		for (int i = 0; i < 12; i++) {
			finishMinuteDials[i].setBackgroundResource(R.drawable.time_cell_unpressed);
		}

		// One cell covers 5 minutes: minute 37 lights cell 7, and minutes 55 to 59 light cell 11.
		// A minute above 59 would index past the array.
		finishMinuteDials[minute / 5].setBackgroundResource(R.drawable.time_cell_pressed);

		selectedFinishMinute = finishMinuteDials[minute / 5];

	}

	// when the start time moves by the given difference, shift the finish time the same way
	// so the duration stays intact; unless autoAdjust is set
	void adjustFinishTime(int difference, boolean autoAdjust) {
		// Only the start-driven call, with autoAdjust false, moves the finish.
		if (autoAdjustEnabled && !autoAdjust) {
			int finish = getStartMinutes();
			int finish2 = getFinishMinutes();
			// This computes start minus difference plus the current finish. With start 630,
			// difference 600 and finish 660 the new finish is 690, so the finish moves by the same
			// amount as the start and the duration is kept.
			finish = finish - difference + finish2;
			// keep the shifted finish within [1,2880]; else use start + default duration
			if (finish < 1 || finish > 2880) {
				finish = getStartMinutes() + offsetMinutes;
			}
			activityTimes.setFinishTime(finish);
			// Passing true makes updateFinishDisplay() show the new stored finish instead of the
			// current time plus the default duration.
			updateFinishDisplay(true);

		}

	}

	// sets the background of a dial for the pressed or released state
	final void highlightOnTouch(View v, MotionEvent event, TextView selectedItem) {

		// The pressed look appears only while the picker flag is not set.
		if (event.getAction() == MotionEvent.ACTION_DOWN && !getPickerFlag()) {

				v.setBackgroundResource(R.drawable.time_dial_pressed);

		} else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
			// reset to the pressed or unpressed fill based on whether this is the active selection
			if (v == selectedItem) {
				v.setBackgroundResource(R.drawable.time_cell_pressed);
			} else {
				v.setBackgroundResource(R.drawable.time_cell_unpressed);
			}
		}
	}


	// shows the alarm icon when a reminder time is set, hides it otherwise
	private void setAlarmIcon(ImageView notificationIcon, int reminderTime) {

		// A reminder value of 0 means no reminder.
		if (reminderTime == 0) {
			notificationIcon.setVisibility(View.GONE);
		} else {
			notificationIcon.setVisibility(View.VISIBLE);
			notificationIcon.setImageResource(R.drawable.alarm_active);
		}
	}

	// updates the start hour dial labels and selection for the given hour
	void setStartHour(String startHour) {
		setHourDials(startHour);
		selectStartHour(Integer.parseInt(startHour));
	}

	// populates the 12-cell start hour dials with hour labels
	private void setHourDials(String startHour) {
		fillHourDials(startHour, startHourDials);
	}

	// populates a 12-cell dial array with hour labels: 0-11 or 12-23 in 24h mode
	// depending on the given hour, 12,1,...,11 in 12h mode
	private void fillHourDials(String text, TextView[] dials) {
		int startHour = Integer.parseInt(text);
		if (use24HourClock) {
			// In 24-hour mode the labels follow the half of the day the hour falls in. Hour 15
			// labels the cells 12 to 23, so cell 3 reads "15", which matches the selection index.
			if (startHour > 11) {
				for (int i = 0; i < 12; i++) {
					dials[i].setText(String.valueOf(i + 12));
				}
			} else {
				for (int i = 0; i < 12; i++) {
					dials[i].setText(String.valueOf(i));
				}
			}
		} else {
			// In 12-hour mode cell 0 reads "12", which is where hour 12 lands after the mapping in
			// the select methods.
			dials[0].setText("12");
			for (int i = 1; i < 12; i++) {
				dials[i].setText(String.valueOf(i));
			}

		}
	}

	// darken the corresponding cell of the dial strip and deselect the old one
	private void selectStartHour(int startHour) {

		for (int i = 0; i < 12; i++) {
			startHourDials[i].setBackgroundResource(R.drawable.time_cell_unpressed);
		}

		// subtract 12 from hours >11 for 12h equivalence
		if (startHour > 11) {
			startHour = startHour - 12;
		}
		startHourDials[startHour].setBackgroundResource(R.drawable.time_cell_pressed);

		selectedStartHour = startHourDials[startHour];

	}

	// the displayed start time in minutes since midnight
	public int getStartMinutes() {
		int selectedTime = 0;
		if (use24HourClock) {
			selectedTime = Integer.parseInt(startHourText.getText().toString()) * 60;
		} else if (context2.getString(R.string.am_uppercase).equals(startAmPmText.getText().toString())) {
			// 12 AM is midnight (0). Other AM hours give hour * 60, so 3 AM is 180.
			selectedTime = ("12".equals(startHourText.getText().toString()) ? 0 : Integer.parseInt(startHourText.getText().toString()) * 60);
		} else {
			// 12 PM is 720. Other PM hours add 12, so 3 PM is (3 + 12) * 60 = 900.
			selectedTime = ("12".equals(startHourText.getText().toString()) ? 720 : (Integer.parseInt(startHourText.getText().toString()) + 12) * 60);
		}
		// For example, 3 PM and 45 minutes gives 900 + 45 = 945.
		return selectedTime + Integer.parseInt(startMinuteText.getText().toString());
	}

	// the displayed finish time in minutes since midnight of the start date, or -1 without a date
	public int getFinishMinutes() {
		// Undated activities have no finish, so this returns -1. isTimeValid() returns before
		// comparing against it when no-date is checked.
		if (activityTimes.isUndated()) {
			return -1;
		}

		int selectedTime = 0;

		// convert the displayed finish hour to minutes
		if (use24HourClock) {
			selectedTime = Integer.parseInt(finishHourText.getText().toString()) * 60;
		} else if (context2.getString(R.string.am_uppercase).equals(finishAmPmText.getText().toString())) {
			// The 12-hour conversion is the same as in getStartMinutes().
			selectedTime = ("12".equals(finishHourText.getText().toString()) ? 0 : Integer.parseInt(finishHourText.getText().toString()) * 60);
		} else {
			selectedTime = ("12".equals(finishHourText.getText().toString()) ? 720 : (Integer.parseInt(finishHourText.getText().toString()) + 12) * 60);
		}
		// fold the minutes plate value into the hour offset
		int nextFinishMinuteIdentifier = Integer.parseInt(finishMinuteText.getText().toString());
		// on the start date 00:00 means 1440; on the next date the time is offset by 1440
		// and 00:00 means 2880
		if (finishDate.getText() != null && startDate.getText() != null) {
			// Only the day-of-month texts are compared, so any finish date that differs from the
			// start date counts as the next date. A finish of 01:30 on the next date becomes 90 +
			// 1440 = 1530.
			if (finishDate.getText().toString().equals(startDate.getText().toString())) {
				nextFinishMinuteIdentifier = selectedTime + nextFinishMinuteIdentifier;
				if (nextFinishMinuteIdentifier == 0) {
					// 00:00 on the start date is stored as 1440, the end of that day, so it still
					// sorts after any start time on that date.
					nextFinishMinuteIdentifier = 1440;
				}
			} else {
				nextFinishMinuteIdentifier = selectedTime + 1440 + nextFinishMinuteIdentifier;
				if (nextFinishMinuteIdentifier == 1440) {
					// 00:00 on the next date is 0 + 1440 = 1440, which is moved to 2880, the end
					// of the next date.
					nextFinishMinuteIdentifier = 2880;
				}
			}
		} else {
			// Without both date texts the finish is taken to be on the start date.
			nextFinishMinuteIdentifier = selectedTime + nextFinishMinuteIdentifier;
			if (nextFinishMinuteIdentifier == 0) {
				nextFinishMinuteIdentifier = 1440;
			}
		}
		return nextFinishMinuteIdentifier;
	}

	// displays the exact start time on the start reminder label if the start reminder has an exact time;
	// otherwise, displays the offset string
	public void updateStartReminderText() {
		String startTime;
		// At 1000000 or more the start reminder shows a clock time; below that it shows an offset
		// text.
		if (activityTimes.getStartReminder() >= 1000000) {
			startTime = ReminderUtil.formatStartTime(activityTimes, context2, shortDates);
		} else {
			startTime = ReminderUtil.describeStartBefore(activityTimes, context2);
		}
		startReminderLabel.setText(startTime);
		setAlarmIcon(startReminderImage, activityTimes.getStartReminder());
	}

	// display the exact end time on the end reminder label if the end reminder has an exact time;
	// otherwise, display the offset string
	public void updateFinishReminderText() {
		String endTime;
		// The same threshold applies to the finish reminder.
		if (activityTimes.getFinishReminder() >= 1000000) {
			endTime = ReminderUtil.formatFinishTime(activityTimes, context2, shortDates);
		} else {
			endTime = ReminderUtil.describeFinishBefore(activityTimes, context2);
		}
		finishReminderLabel.setText(endTime);
		setAlarmIcon(finishReminderImage, activityTimes.getFinishReminder());
	}

	// updates the labels and icons of the undated/timeless notification items
	public void updateUndefinedReminders() {
		String undefinedTime;
		undefinedTime = ReminderUtil.formatStartTime(activityTimes, context2, shortDates);
		undefinedTimeLabel.setText(undefinedTime);
		String undefinedDate = ReminderUtil.formatStartTime(activityTimes, context2, shortDates);
		undefinedDateLabel.setText(undefinedDate);
		// both icons follow the start reminder
		int status = activityTimes.getStartReminder();

		setReminderVisibility(undefinedTimeImage, status);
		setReminderVisibility(undefinedDateImage, status);
	}

	// toggle the start-time am/pm indicator (e.g. "AM" ↔ "PM")
	final void toggleStartAmPm() {
		if (context2.getString(R.string.am_uppercase).equals(startAmPmText.getText().toString())) {
			startAmPmText.setText(context2.getString(R.string.pm_uppercase));
		} else {
			startAmPmText.setText(context2.getString(R.string.am_uppercase));
		}
	}

	// toggle the finish-time am/pm indicator (e.g. "AM" ↔ "PM")
	final void toggleFinishAmPm() {
		if (context2.getString(R.string.am_uppercase).equals(finishAmPmText.getText().toString())) {
			finishAmPmText.setText(context2.getString(R.string.pm_uppercase));
		} else {
			finishAmPmText.setText(context2.getString(R.string.am_uppercase));
		}
	}

	// sets the no-date flag on activityTimes, updates the checkbox icon and the
	// date-dependent views
	void setNoDate(boolean noDate) {
		Integer noDateForTag;
		noDateForTag = (noDate ? 1 : 0);
		noDateCheckbox.setTag(noDateForTag);
		// The archived flag is set before the visibility update, because refreshStartTimeFields()
		// and updateFinishDisplay() check it and return early.
		activityTimes.setUndated(noDate);
		if (noDate) {
			noDateCheckbox.setImageResource(R.drawable.checkbox_checked);
			setNoTimeVisibility(View.GONE);

		} else {
			noDateCheckbox.setImageResource(R.drawable.checkbox_unchecked);
			setNoTimeVisibility(View.VISIBLE);
		}
	}

	// shows or hides the no-time checkbox and the date-dependent widgets;
	// when shown, reloads the time fields from the activity
	private void setNoTimeVisibility(int visibility) {
		rootView2.findViewById(R.id.noTime).setVisibility(visibility);
		rootView2.findViewById(R.id.noTimeLabel).setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			undefinedDateLayout.setVisibility(View.GONE);
			if (isNoTimeChecked()) {
				// time is hidden while in "no-time" state
				setTimeVisibility(View.GONE);
			} else {
				// The start and finish fields are reloaded before the delta label, which reads
				// both of them.
				refreshStartTimeFields();
				updateFinishDisplay(false);
				updateDeltaLabel();
				setTimeVisibility(View.VISIBLE);
			}
		} else {
			// no-date state: show the undated notification item
			undefinedDateLayout.setVisibility(View.VISIBLE);
			setTimeVisibility(View.GONE);
			setDateVisibility(View.GONE);
		}
	}

	// toggles the no-time flag, updates the checkbox icon on/off image, and shows/hides the
	// time-entry widgets
	void setNoTime(boolean noTime) {
		Integer noTimeForTag;
		noTimeForTag = (noTime ? 1 : 0);
		noTimeCheckbox.setTag(noTimeForTag);
		// The untimed flag is set here, so isUntimed() follows the checkbox.
		activityTimes.setUntimed(noTime);
		if (noTime) {
			noTimeCheckbox.setImageResource(R.drawable.checkbox_checked);
			setTimeVisibility(View.GONE);
		} else {
			noTimeCheckbox.setImageResource(R.drawable.checkbox_unchecked);
			setTimeVisibility(View.VISIBLE);
		}
	}

	// shows or hides the time widgets; the date widgets take their place when hidden
	private void setTimeVisibility(int visibility) {
		// The time and date widgets swap places: one is shown while the other is hidden.
		if (visibility == View.VISIBLE) {
			setDateVisibility(View.GONE);
		} else {
			setDateVisibility(View.VISIBLE);
			// set up the date picker
			new CalendarPickerListener(this, PenocleUtil.parseDateKey(activityTimes.getDateKey()),
				rootView2, false, fallbackTimes.getSeriesId() != null);
		}

		rootView2.findViewById(R.id.startTimeLabel).setVisibility(visibility);
		rootView2.findViewById(R.id.startTimeLayout).setVisibility(visibility);
		rootView2.findViewById(R.id.startTimeNotificationLayout).setVisibility(visibility);
		rootView2.findViewById(R.id.finishTimeLabel).setVisibility(visibility);
		rootView2.findViewById(R.id.finishTimeLayout).setVisibility(visibility);
		rootView2.findViewById(R.id.finishTimeNotificationLayout).setVisibility(visibility);
		setErrorVisibility(visibility);
	}

	// shows or hides the date widgets and the timeless notification item
	private void setDateVisibility(int visibility) {
		rootView2.findViewById(R.id.dateLabel).setVisibility(visibility);
		rootView2.findViewById(R.id.dateLayout).setVisibility(visibility);
		undefinedTimeLayout.setVisibility(visibility);
	}

	// checks that start < finish; returns true if user is allowed to proceed
	private boolean isTimeValid() {

		// no check if no-date or no-time is checked
		if (isNoDateChecked() || (isNoTimeChecked())) {
			// When no-date or no-time is checked, the times are not compared, and any old error is
			// cleared.
			clearError();
			return true;
		}

		// end time must be after start time
		if (getStartMinutes() >= getFinishMinutes()) {
			errorText.setText(context2.getString(R.string.error_activity_incorrect_time));
			setErrorVisibility(View.VISIBLE);
			return false;
		}

		clearError();
		return true;
	}

	// returns true if the alarm sub-panel state is valid (or if there is no panel)
	private boolean isAlarmValid() {
		if (alarmPanel == null) {
			return true;
		}
		return alarmPanel.validate();
	}

	final boolean isNoDateChecked() {
		// A null tag counts as unchecked. Any tag other than an Integer would throw a
		// ClassCastException here.
		return (noDateCheckbox.getTag() == null) ? false : ((Integer) noDateCheckbox.getTag() == 1);
	}

	// shows or hides the error label — it is only shown when there is an error message
	private void setErrorVisibility(int visibility) {
		// Hiding is always allowed, but the label is shown only when it holds a message.
		if (visibility == View.GONE || errorText.length() > 0) {
			errorText.setVisibility(visibility);
		}
	}

	final boolean isNoTimeChecked() {
		// The same tag rules as isNoDateChecked().
		return (noTimeCheckbox.getTag() == null ? false : ((Integer) noTimeCheckbox.getTag() == 1));
	}

	// clears any error message and hides the error label
	private void clearError() {
		errorText.setText(null);
		setErrorVisibility(View.GONE);
	}

	// hides the recurrence area of the alarm panel for undated activities, shows it otherwise
	final void updateAlarmPanelVisibility() {
		if (activityTimes.isUndated()) {
			if (alarmPanel != null) {
				alarmPanel.setRecurrenceAreaVisibility(View.GONE);
			}
		} else {
			if (alarmPanel != null) {
				alarmPanel.setRecurrenceAreaVisibility(View.VISIBLE);
			}
		}
	}

	// applies the changes and updates the summary field to match;
	// the summary format is either date, start-end or just date
	final void updateSummary() {
		// The summary changes only when the changes are valid. Calling this also writes the times
		// into activityTimes through isPopupShowing().
		if (isPopupShowing()) {
			if (summaryText != null) {
			Calendar calendar = PenocleUtil.parseDateKey(activityTimes.getDateKey());
			updateHeader();

			if (activityTimes.isUndated()) {
				summaryText.setVisibility(View.GONE);
				reminderIcon.setVisibility(View.GONE);
				alarmIcon.setVisibility(View.GONE);
			} else if (activityTimes.isUntimed()) {
				summaryText.setVisibility(View.VISIBLE);
				updateReminderIcon();
				alarmIcon.setVisibility(View.GONE);
				String condensedEndString = PenocleUtil.formatMonthDay(calendar.getTime(), shortDates, false);
				summaryText.setText(condensedEndString);
			} else {
				summaryText.setVisibility(View.VISIBLE);
				updateReminderIcon();
				int startMinutes = activityTimes.getStartTime();
				int finishMinutes = activityTimes.getFinishTime();
				String condensedStartString = PenocleUtil.formatTimeAuto(context2, startMinutes);
				String condensedEndString = PenocleUtil.formatTimeAuto(context2, finishMinutes);
				String condensedStartDateString = PenocleUtil.formatMonthDay(calendar.getTime(), shortDates, false);
				String condensedEndDateString = "";
				// a finish past midnight falls on the next date
				if (finishMinutes > 1440) {
					calendar.add(Calendar.DATE, 1);
					condensedEndDateString = PenocleUtil.formatMonthDay(calendar.getTime(), shortDates, false);
				}
				// A ", " separator is added only when there is an end date.
				condensedEndDateString = condensedEndDateString.length() == 0 ? ""
						: condensedEndDateString + ", ";
				// When both keys are 0, only the date is shown.
				String summary = (startMinutes == 0 && finishMinutes == 0) ? condensedStartDateString
						: (condensedStartDateString + ", " + condensedStartString + " - " + condensedEndDateString
								+ condensedEndString);
				summaryText.setText(summary);
			}

			updateAlarmIcon();
			}
		}
	}

	// updates the header text: hides it without a tag and sets a
	// custom header for undated activities
	private void updateHeader() {
		if (headerText != null) {

		    if (activityTimes.isUndated()) {
		        // The header is only changed when the activity has no tag.
		        if (activityTimes.getTag() == null) {
		            headerText.setVisibility(View.GONE);
		            if (activityTimes.getId() == null) {
		                headerText.setText(context2.getString(R.string.undated_activity_default_header));
		            } else {
		                headerText.setText(context2.getString(R.string.undated_activity_no_tag_header));
		            }
		            headerText.setVisibility(View.VISIBLE);
		        }
		    } else {
		        if (activityTimes.getTag() == null) {
		            headerText.setVisibility(View.GONE);
		        }
		    }
		}
	}

	// show or hide the alarm icon to match whether a start or finish reminder is set
	final void updateAlarmIcon() {

		if (alarmIcon != null) {
			// The icon is hidden only when neither a start nor a finish reminder is set.
			if (activityTimes.getStartReminder() == 0 && activityTimes.getFinishReminder() == 0) {
				alarmIcon.setVisibility(View.GONE);
			} else {
				alarmIcon.setImageResource(R.drawable.alarm_active);
				alarmIcon.setVisibility(View.VISIBLE);
			}
		}

	}

	// show or hide the reminder icon to match the current activity
	private void updateReminderIcon() {

		if (reminderIcon != null) {
			if ((activityTimes.getRecurrence() != null) && (activityTimes.getRecurrence().toSerializedIfValid(true) != null)) {
				reminderIcon.setVisibility(View.VISIBLE);
			} else {
				reminderIcon.setVisibility(View.GONE);
			}
		}

	}

	// load the twelve hour-dial and twelve minute-dial views for both start and finish time,
	// wiring each to its touch listener and click listener
	private void bindDialViews() {
		startHourDials = new TextView[12];
		startMinuteDials = new TextView[12];

		finishHourDials = new TextView[12];
		finishMinuteDials = new TextView[12];

		for (int i = 0; i < 12; i++) {

			String hourDialWidgetNumber = "startHourDial_" + i;
			// The dial ids are looked up by name, from "startHourDial_0" to "startHourDial_11". An
			// id missing from the layout resolves to 0, and the listener calls below then fail on
			// the missing view.
			int hourDialId = rootView2.getResources().getIdentifier(hourDialWidgetNumber, "id", context2.getApplicationInfo().packageName);
			startHourDials[i] = (TextView) rootView2.findViewById(hourDialId);
			startHourDials[i].setOnTouchListener(startHourDialTouchListener);
			startHourDials[i].setOnClickListener(startHourDialClickListener);

			String minuteDialWidgetNumber = "startMinuteDial_" + i;
			int minuteDialId = rootView2.getResources().getIdentifier(minuteDialWidgetNumber, "id", context2.getApplicationInfo().packageName);
			startMinuteDials[i] = (TextView) rootView2.findViewById(minuteDialId);
			startMinuteDials[i].setOnTouchListener(startMinuteDialTouchListener);
			startMinuteDials[i].setOnClickListener(startMinuteDialClickListener);

			String finishHourDialWidgetNumber = "finishHourDial_" + i;
			int finishHourDialId = rootView2.getResources().getIdentifier(finishHourDialWidgetNumber, "id", context2.getApplicationInfo().packageName);
			finishHourDials[i] = (TextView) rootView2.findViewById(finishHourDialId);
			finishHourDials[i].setOnTouchListener(finishHourDialTouchListener);
			finishHourDials[i].setOnClickListener(finishHourDialClickListener);

			String finishMinuteDialWidgetNumber = "finishMinuteDial_" + i;
			int finishMinuteDialId = rootView2.getResources().getIdentifier(finishMinuteDialWidgetNumber, "id", context2.getApplicationInfo().packageName);
			finishMinuteDials[i] = (TextView) rootView2.findViewById(finishMinuteDialId);
			finishMinuteDials[i].setOnTouchListener(finishMinuteDialTouchListener);
			finishMinuteDials[i].setOnClickListener(finishMinuteDialClickListener);
		}
	}

	// shows the duration between start and finish; empty when negative
	final void updateDeltaLabel() {
		// Undated or timeless activities keep the previous label text.
		if (!activityTimes.isUndated() && !activityTimes.isUntimed()) {
			String deltaString = PenocleUtil.formatDuration(getStartMinutes(), getFinishMinutes(), context2);
			// A negative duration shows nothing. Any other duration gets a "+" prefix.
			deltaString = (deltaString.startsWith("-")) ? "" : "+" + deltaString;
			timeDeltaLabel.setText(deltaString);
		}

	}

	// validates the input and writes the start/finish times into activityTimes
	@Override
	public boolean isPopupShowing() {
		// On invalid input nothing is written into activityTimes.
		if (!isTimeValid() || !isAlarmValid()) {
			return false;
		}

		// Undated activities keep their sort keys unchanged.
		if (!activityTimes.isUndated()) {

			// only assign sort keys if a date exists

			if (isNoTimeChecked()) {
				assignTempId();
				// This writes lastMinutes even when assignTempId() left it as it was, for example
				// when it was taken from the stored note.
				activityTimes.setStartTime(lastMinutes);

				// A finish key of 0 marks that there is no finish time.
				activityTimes.setFinishTime(0);

			} else {
				activityTimes.setStartTime(getStartMinutes());
				activityTimes.setFinishTime(getFinishMinutes());
			}
			// The finish reminder is cleared, since no finish time exists in this state.
			if (isNoDateChecked() || isNoTimeChecked()) {
				activityTimes.setFinishReminder(0);
				activityTimes.setFinishReminderOptions(null);
			}
		}
		return true;
	}



	// refreshes the start date and time fields from the activity's stored values (or the current
	// time when the fallback has no date or time)
	public void refreshStartTimeFields() {
		// Undated or timeless activities leave the start fields as they are.
		if (activityTimes.isUntimed() || activityTimes.isUndated()) {
			return;
		}
		String startTimeString;
		if (calendar2 != null) {
			startDate.setText(String.valueOf(calendar2.get(Calendar.DATE)));
			String startMonth1 = PenocleUtil.formatMonthAbbrev(calendar2.getTime(), 3, shortDates);
			startMonth.setText(startMonth1);
		}
		// When the fallback note is undated or timeless, the start defaults to the current time;
		// 14:07 gives 847.
		if (fallbackTimes.isUntimed() || fallbackTimes.isUndated()) {
			Calendar now = Calendar.getInstance();
			int nextInt = now.get(Calendar.HOUR_OF_DAY) * 60;
			nextInt = nextInt + now.get(Calendar.MINUTE);
			startTimeString = PenocleUtil.formatTimeWith24h(context2, nextInt, use24HourClock);
		} else {
			// Stored times are used only when both keys are non-negative. A timeless activity's
			// negative key falls back to the fallback note's start.
			if (activityTimes.getStartTime() >= 0 && activityTimes.getFinishTime() >= 0) {
				startTimeString = PenocleUtil.formatTimeWith24h(context2, activityTimes.getStartTime(), use24HourClock);
			} else {
				startTimeString = PenocleUtil.formatTimeWith24h(context2, fallbackTimes.getStartTime(), use24HourClock);
			}
		}
		// split the time string into hour/minute/ampm columns;
		// pad a 6-character string with a leading zero in 24h mode
		if (startTimeString.length() == 6 && use24HourClock) {
			startTimeString = "0" + startTimeString;
		}
		int colonIndex = startTimeString.indexOf(":");
		startHourText.setText(startTimeString.substring(0, colonIndex));
		setStartHour(startTimeString.substring(0, colonIndex));
		startMinuteText.setText(startTimeString.substring(colonIndex + 1, colonIndex + 3));
		setStartMinute(startTimeString.substring(colonIndex + 1, colonIndex + 3));
		if (!use24HourClock) {
			startAmPmText.setText(startTimeString.substring(colonIndex + 3));
		}
	}

	/**
	 * The popup layout is the same root view the editor was built on.
	 */
	@Override
	public LinearLayout getPopupLayout() {
		return rootView2;
	}

	void setStartMinute(String startMinute) {
		selectStartMinute(Integer.parseInt(startMinute));
	}

	void setFinishHour(String finishHour) {

		// The dial labels are set first, then the selection is lit.
		setFinishHourDials(finishHour);
		selectFinishHour(Integer.parseInt(finishHour));
	}

	private void setFinishHourDials(String finishHour) {
		fillHourDials(finishHour, finishHourDials);
	}

	void setFinishMinute(String finishMinute) {

		selectFinishMinute(Integer.parseInt(finishMinute));
	}

	// lights up the start minute dial of the given minute (one dial per 5 minutes)
	private void selectStartMinute(int startMinute) {
		for (int i = 0; i < 12; i++) {
			startMinuteDials[i].setBackgroundResource(R.drawable.time_cell_unpressed);
		}
		// The same mapping as the finish strip, so minute 37 lights cell 7.
		startMinuteDials[startMinute / 5].setBackgroundResource(R.drawable.time_cell_pressed);
		selectedStartMinute = startMinuteDials[startMinute / 5];
	}

	// shows the icon only for an exact-time reminder (above 1000000)
	private void setReminderVisibility(ImageView reminderIcon2, int reminderTime) {

		// Values up to and including 1000000 hide the icon.
		if (reminderTime <= 1000000) {
			reminderIcon2.setVisibility(View.GONE);
		} else {
			reminderIcon2.setVisibility(View.VISIBLE);
			reminderIcon2.setImageResource(R.drawable.alarm_active);
		}
	}

}
