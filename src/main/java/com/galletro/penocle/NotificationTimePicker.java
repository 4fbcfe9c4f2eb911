/*
 * Shows a full-screen popup where the user picks a reminder offset as a number from 1 to 59 plus a
 * unit, either for one task or for the app's default notification time. Both constructors store
 * their inputs and then call initViews, which shows the popup, wires every button and the twelve
 * dial cells to listener objects that call back into this class, and loads the starting values.
 * The current digit and unit index live in the tags of digitView and periodView: listeners read
 * them, and setDigit and setPeriod write them. On OK, saveValues writes the result to the task or
 * to the settings, the popup closes, and onConfirmed runs.
 */
package com.galletro.penocle;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.galletro.penocle.androidactivities.PopupNotificationAA;
import com.galletro.penocletrial.R;

import java.util.ArrayList;

public class NotificationTimePicker {
	PopupWindow popupWindow;
	Context context;
	private PenocleDB settings;

	private LinearLayout parentLayout;
	TextView digitView;
	private TextView digitPlusButton;
	private TextView digitMinusButton;
	TextView periodView;
	private TextView periodPlusButton;
	private TextView periodMinusButton;
	private TextView[] dialCells;
	/**
	 * Cell currently highlighted; DialTouchListener compares against it to restore the highlight
	 * after a press.
	 */
	TextView selectedDialCell;
	private TextView okButton;
	private TextView cancelButton;
	/**
	 * Null when editing the default notification time; loadInitialValues and saveValues branch on
	 * this.
	 */
	private Note task;
	/**
	 * When true, saving sets the task's start reminder; otherwise it sets the finish reminder.
	 */
	private boolean laterMode;

	/**
	 * Each listener keeps a reference to this picker and calls its package-private fields and
	 * methods.
	 */
	protected OnDismissListener dismissListener = new PickerDismissListener(
			this);
	protected OnTouchListener pressTouchListener = new ButtonTouchListener(
			this);
	protected OnTouchListener colorTouchListener = new ColorPressTouchListener(
			this);
	private OnTouchListener dialTouchListener = new DialTouchListener(this);
	protected OnClickListener okClickListener = new OkClickListener(this);
	protected OnClickListener cancelClickListener = new CancelClickListener(
			this);
	private OnClickListener digitPlusClickListener = new DigitPlusClickListener(
			this);
	private OnClickListener digitMinusClickListener = new DigitMinusClickListener(
			this);
	private OnClickListener periodPlusClickListener = new PeriodPlusClickListener(
			this);
	private OnClickListener periodMinusClickListener = new PeriodMinusClickListener(
			this);
	private OnClickListener dialClickListener = new DialClickListener(this);

	private PopupNotificationAA notificationActivity;

	/**
	 * Launches <code>NotificationTimePicker</code> popup window, which opens
	 * pre-configured to Default Notification Time. The initial values here will
	 * be set from the Settings.
	 * 
	 * @param parentLayout
	 *            Layout that this popup window will populate
	 */
	public NotificationTimePicker(LinearLayout parentLayout) {
		super();

		this.parentLayout = parentLayout;

		initViews();
	}

	/**
	 * Launches <code>NotificationTimePicker</code> popup window, which opens
	 * pre-configured to change/set Task reminder time. The picker starts at 5
	 * minutes.
	 * 
	 * @param parentLayout
	 *            Layout that this popup window will populate
	 * @param notificationActivity
	 *            Activity that opened the picker
	 * @param task
	 *            The Task where the changes will be saved
	 * @param laterMode
	 *            Selects which of the Task's values is updated on save
	 */
	public NotificationTimePicker(LinearLayout parentLayout,
			PopupNotificationAA notificationActivity, Note task,
			boolean laterMode) {
		super();

		this.parentLayout = parentLayout;
		this.notificationActivity = notificationActivity;
		this.task = task;
		this.laterMode = laterMode;

		initViews();
	}

	/**
	 * Accepts only 1–59. The tag holds the value the other code reads, and the text shows it.
	 * Calling setPeriod again keeps the unit label's singular or plural in step, e.g. going from 2
	 * to 1 with period 1 turns "hours" into "hour".
	 */
	void setDigit(int value) {
		if (value > 0 && value < 60) {
			digitView.setTag(value);
			digitView.setText(String.valueOf(value));
			if (periodView.getTag() != null)
				setPeriod((Integer) periodView.getTag());

			highlightDial(value);
		}
		// Runs even when the value was rejected, so a press at 1 or 59 still resets the button
		// colours.
		digitPlusButton.setBackgroundResource(R.color.time_plate_color);
		digitMinusButton.setBackgroundResource(R.color.time_plate_color);
	}

	void setSelectedBackground(View v) {
		v.setBackgroundResource(R.drawable.bg_button_selected);
	}

	/**
	 * Shows or hides all twelve cells together.
	 */
	private void setDialVisible(boolean visible) {
		for (int i = 0; i < 12; i++)
			dialCells[i].setVisibility((visible) ? TextView.VISIBLE
					: TextView.INVISIBLE);
	}

	/**
	 * Accepts unit indexes 0–4 (minute, hour, day, week, month labels) and picks the singular
	 * label when the digit is 1. Other values are ignored, which stops the period buttons at both
	 * ends. Reads digitView's tag, so a digit must already be set.
	 */
	void setPeriod(int value) {
		periodPlusButton.setBackgroundResource(R.color.time_plate_color);
		periodMinusButton.setBackgroundResource(R.color.time_plate_color);

		if (value <= 4 && value >= 0) {
			int digit = (Integer) digitView.getTag();
			if (value == 1) {
				if (digit == 1)
					periodView.setText(context.getString(R.string.hour));
				else
					periodView.setText(context.getString(R.string.hours));
			} else if (value == 2) {
				if (digit == 1)
					periodView.setText(context.getString(R.string.day));
				else
					periodView.setText(context.getString(R.string.days));
			} else if (value == 3) {
				if (digit == 1)
					periodView.setText(context.getString(R.string.week));
				else
					periodView.setText(context.getString(R.string.weeks));
			} else if (value == 4) {
				if (digit == 1)
					periodView.setText(context.getString(R.string.month));
				else
					periodView.setText(context.getString(R.string.months));
			} else {
				if (digit == 1)
					periodView.setText(context.getString(R.string.minute));
				else
					periodView.setText(context.getString(R.string.minutes));
			}

			periodView.setTag(value);

			// Dial cells hold minute values, so they are visible only for index 0; stepping from 0
			// to 1 hides them.
			setDialVisible(value == 0);
		}
	}

	void setUnselectedBackground(View v) {
		v.setBackgroundResource(R.drawable.bg_button);
	}

	/**
	 * Needs parentLayout set first, because the context and every control come from it. The layout
	 * must contain all these ids. Dial cells are created before loadInitialValues because setDigit
	 * highlights one.
	 */
	private void initViews() {
		context = parentLayout.getContext();
		settings = PenocleDB.getInstance(context);

		// Creating the PopupWindow
		popupWindow = new PopupWindow(parentLayout, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		popupWindow.setOnDismissListener(dismissListener);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);

		digitPlusButton = (TextView) parentLayout
				.findViewById(R.id.notificationTimeDigitPicker_plus);
		digitPlusButton.setOnClickListener(digitPlusClickListener);
		digitPlusButton.setOnTouchListener(colorTouchListener);

		digitMinusButton = (TextView) parentLayout
				.findViewById(R.id.notificationTimeDigitPicker_minus);
		digitMinusButton.setOnClickListener(digitMinusClickListener);
		digitMinusButton.setOnTouchListener(colorTouchListener);

		periodPlusButton = (TextView) parentLayout
				.findViewById(R.id.notificationTimePeriodPicker_plus);
		periodPlusButton.setOnClickListener(periodPlusClickListener);
		periodPlusButton.setOnTouchListener(colorTouchListener);

		periodMinusButton = (TextView) parentLayout
				.findViewById(R.id.notificationTimePeriodPicker_minus);
		periodMinusButton.setOnClickListener(periodMinusClickListener);
		periodMinusButton.setOnTouchListener(colorTouchListener);

		digitView = (TextView) parentLayout
				.findViewById(R.id.notificationTimeDigit);
		periodView = (TextView) parentLayout
				.findViewById(R.id.notificationTimePeriod);

		okButton = (TextView) parentLayout.findViewById(R.id.laterOkButton);
		okButton.setOnClickListener(okClickListener);
		okButton.setOnTouchListener(pressTouchListener);
		cancelButton = (TextView) parentLayout
				.findViewById(R.id.laterCancelButton);
		cancelButton.setOnClickListener(cancelClickListener);
		cancelButton.setOnTouchListener(pressTouchListener);

		createDialCells();

		loadInitialValues();
	}

	/**
	 * Maps a minute value to its cell: 1 goes to cell 0, and any other value goes to value/5. For
	 * example, 5 gives 1, 37 gives 7, 59 gives 11, and 4 gives 0. All cells are cleared first, so
	 * only one stays marked.
	 */
	final void highlightDial(int value) {
		int index = (value == 1) ? 0 : value / 5;
		for (int i = 0; i < 12; i++) {
			dialCells[i].setBackgroundResource(R.drawable.time_cell_unpressed);
		}
		dialCells[index].setBackgroundResource(R.drawable.time_cell_pressed);
		selectedDialCell = dialCells[index];
	}

	/**
	 * Finds cells by the resource names notificationTimeDial_0 to notificationTimeDial_11. Cell 0
	 * is tagged 1, and cell i is tagged i*5, so cell 7 holds 35.
	 */
	private void createDialCells() {
		dialCells = new TextView[12];
		for (int i = 0; i < 12; i++) {
			int viewId = context.getResources().getIdentifier(
					"notificationTimeDial_" + i, "id",
					context.getApplicationInfo().packageName);
			dialCells[i] = (TextView) parentLayout.findViewById(viewId);
			dialCells[i].setOnTouchListener(dialTouchListener);
			dialCells[i].setOnClickListener(dialClickListener);
			dialCells[i].setTag((i == 0) ? 1 : i * 5);
		}
	}

	/**
	 * A task starts at 5 minutes. Otherwise the stored default is decoded into a list of digit
	 * then unit index. The period tag is set before setDigit, because setDigit passes it to
	 * setPeriod to fill the label and dial visibility.
	 */
	private void loadInitialValues() {
		if (task != null) {
			periodView.setTag(0);
			setDigit(5);
			highlightDial(5);
		} else {
			ArrayList<Integer> notificationTime = ReminderUtil
					.decodeReminderOffset(settings
							.getDefaultNotificationTimeBefore());
			periodView.setTag(notificationTime.get(1));
			setDigit(notificationTime.get(0));
			highlightDial(notificationTime.get(0));
		}
	}

	/**
	 * A missing period tag counts as index 0.
	 */
	final void saveValues() {
		int period = (periodView.getTag() != null) ? (Integer) periodView
				.getTag() : 0;

		if (task != null) {
			// The digit and unit are turned into a reminder time and then into a minute code
			// before being stored on the task.
			int updateTime = ReminderUtil.calendarToMinuteCode(ReminderUtil.computeReminderTime((Integer) digitView.getTag(), period));
			if (laterMode)
				task.setStartReminder(updateTime);
			else
				task.setFinishReminder(updateTime);

			settings.saveActivity(task, 0);
		} else {
			// Without a task, the pair is encoded into a single value saved as the default offset.
			int notificationTime = ReminderUtil.toReminderValue(
					(Integer) digitView.getTag(), period);
			settings.setDefaultNotificationTimeBefore(notificationTime);
		}
	}

	/**
	 * Empty; it runs on OK after saving and dismissal, and it can be overridden.
	 */
	public void onConfirmed() {
	}

	/**
	 * Empty; it runs through PickerDismissListener on every dismissal, including after OK and
	 * Cancel.
	 */
	public void onDismissed() {
	}

}
