/*
 * Edits the start or finish reminder of a note. The constructor binds the views and reads the
 * stored reminder value into a time option (none, 1, relative offset or absolute time), a type
 * option and an offset, then shows the matching controls. The digit view, period view and dial
 * cells keep the relative offset in their tags, and selectMinuteDial, setPeriod and highlightDial
 * keep these tags in step. applyChanges later reads the option indices and tags and encodes them
 * back into the note, with buildReminder supplying the display style and sound.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galletro.penocle.Note;
import com.galletro.penocle.NoteDisplayOptions;
import com.galletro.penocle.RadioSelector;
import com.galletro.penocle.ReminderUtil;
import com.galletro.penocle.SoundUtil;
import com.galletro.penocle.androidactivities.EditActivityAA;
import com.galletro.penocletrial.R;

import java.util.ArrayList;
import java.util.Calendar;

public class NotificationTimeEditor extends NotificationPopup {

	/*
	 * Control elements for the notification time display
	 */

	private LinearLayout relativeTimeLayout;

	private RelativeLayout absoluteDateLayout;

	private LinearLayout absoluteTimeLayout;

	private LinearLayout absoluteAmPmLayout;

	private TextView notificationBeforeLabel;

	private TextView notificationAtTimeLabel;

	private TextView digitPlusButton;
	private TextView digitMinusButton;
	/**
	 * Its tag holds the offset amount as an Integer, 1 to 59 once set, and applyChanges reads it
	 * when saving a relative offset.
	 */
	TextView timeDigitView;
	/**
	 * Its tag holds the period index, 0 minutes through 4 months. A null tag is saved as 0.
	 */
	TextView periodView;
	private TextView periodPlusButton;
	private TextView periodMinusButton;

	/**
	 * Twelve cells indexed 0 to 11. Cell 0 stands for an amount of 1 and cell c for 5 times c.
	 */
	private TextView[] dialCells;

	private View.OnTouchListener dialTouchListener = new TimeCellTouchListener(this);
	private View.OnClickListener digitPlusClickListener = new HourIncrementClickListener(this);
	private View.OnClickListener digitMinusClickListener = new HourDecrementClickListener(this);
	private View.OnClickListener periodPlusClickListener = new MinuteIncrementClickListener(this);
	private View.OnClickListener periodMinusClickListener = new MinuteDecrementClickListener(this);

	/**
	 * The cell that highlightDial last marked as pressed.
	 */
	TextView selectedDialCell;

	/*
	 * Selected option indices used for building the notification value on
	 * save.
	 */

	int timeOption;
	/**
	 * buildReminder treats typeOption 0 as the default style and any other value as the popup
	 * style.
	 */
	int typeOption;

	/**
	 * Kept in a field so that isPopupShowing can switch it to index 3.
	 */
	RadioSelector timeOptionPicker;

	private View.OnClickListener dialClickListener = new TimeCellClickListener(this);

	public NotificationTimeEditor(EditActivityAA context, View rootView, Note note, boolean ofStart) {
		super(context, rootView, note);

		// Must be set before bindViews, because loadTimeOption, loadTypeOption and loadOffset use
		// it to choose the start or finish reminder.
		this.useStartOffset = ofStart;

		bindViews();
	}

	/**
	 * Shows the controls for a time option. Options 0 and 1 show only the labels, 2 adds the
	 * relative offset row, and 3 shows the absolute date and time rows, plus AM/PM in 12-hour
	 * mode. Any other value leaves visibility unchanged.
	 */
	void selectHourDial(int hourDial) {

		if (hourDial == 0 || hourDial == 1) {

			// Hide both absolute and relative time options
			notificationBeforeLabel.setVisibility(View.VISIBLE);
			absoluteDateLayout.setVisibility(View.GONE);
			absoluteTimeLayout.setVisibility(View.GONE);
			absoluteAmPmLayout.setVisibility(View.GONE);
			notificationAtTimeLabel.setVisibility(View.VISIBLE);
			relativeTimeLayout.setVisibility(View.GONE);
		} else if (hourDial == 2) {

			// Hide absolute and display relative time options
			notificationBeforeLabel.setVisibility(View.GONE);
			absoluteDateLayout.setVisibility(View.GONE);
			absoluteTimeLayout.setVisibility(View.GONE);
			absoluteAmPmLayout.setVisibility(View.GONE);
			notificationAtTimeLabel.setVisibility(View.VISIBLE);
			relativeTimeLayout.setVisibility(View.VISIBLE);
		} else if (hourDial == 3) {

			// Hide relative and display absolute time options
			notificationBeforeLabel.setVisibility(View.VISIBLE);
			absoluteDateLayout.setVisibility(View.VISIBLE);
			absoluteTimeLayout.setVisibility(View.VISIBLE);
			if (!use24HourFormat) {
				absoluteAmPmLayout.setVisibility(View.VISIBLE);
			}
			notificationAtTimeLabel.setVisibility(View.GONE);
			relativeTimeLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * INVISIBLE rather than GONE keeps the dial grid's space, so the layout does not shift when
	 * the period changes.
	 */
	private void setDialsVisible(boolean visible) {
		for (int c = 0; c < 12; c += 1) {
			dialCells[c].setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * Stores a new amount in the digit view's tag and text, then re-applies the current period so
	 * its word agrees in number, and highlights the matching dial. Amounts outside 1 to 59 are
	 * ignored, but the digit buttons' backgrounds are still reset to the plate color.
	 */
	final void selectMinuteDial(int minutes) {

		if (minutes > 0 && minutes < 60) {

			timeDigitView.setTag(minutes);
			timeDigitView.setText(String.valueOf(minutes));

			// The period tag stays null until loadOffset sets it, so the period word is refreshed
			// only once a period exists.
			if (periodView.getTag() != null) {
				setPeriod((Integer) periodView.getTag());
			}

			highlightDial(minutes);

		}

		digitPlusButton.setBackgroundResource(R.color.time_plate_color);
		digitMinusButton.setBackgroundResource(R.color.time_plate_color);

	}

	/**
	 * Picks the period word from the index (0 minutes, 1 hours, 2 days, 3 weeks, 4 months), using
	 * the singular when the amount is 1. For example, amount 1 with period 2 gives day, and amount
	 * 3 gives days. An index outside 0 to 4 only resets the button backgrounds.
	 */
	final void setPeriod(int period) {

		periodPlusButton.setBackgroundResource(R.color.time_plate_color);
		periodMinusButton.setBackgroundResource(R.color.time_plate_color);

		if (period <= 4 && period >= 0) {

			// Requires the digit tag to be set already; selectMinuteDial sets it before calling
			// here.
			int selectedMinute = (Integer) timeDigitView.getTag();

			if (period == 1) {
				if (selectedMinute == 1) {
					periodView.setText(context.getString(R.string.hour));
				} else {
					periodView.setText(context.getString(R.string.hours));
				}
			} else if (period == 2) {
				if (selectedMinute == 1) {
					periodView.setText(context.getString(R.string.day));
				} else {
					periodView.setText(context.getString(R.string.days));
				}

			} else if (period == 3) {
				if (selectedMinute == 1) {
					periodView.setText(context.getString(R.string.week));
				} else {
					periodView.setText(context.getString(R.string.weeks));
				}

			} else if (period == 4) {
				if (selectedMinute == 1) {
					periodView.setText(context.getString(R.string.month));
				} else {
					periodView.setText(context.getString(R.string.months));
				}
			} else {
				if (selectedMinute == 1) {
					periodView.setText(context.getString(R.string.minute));
				} else {
					periodView.setText(context.getString(R.string.minutes));
				}
			}

			periodView.setTag(period);

			// The dials pick minute amounts, so they are shown only for period 0.
			setDialsVisible(period == 0);

		}

	}

	/**
	 * Resets every cell, then presses one: amount 1 maps to cell 0 and any other amount to minutes
	 * / 5. For example, 7 highlights cell 1 (tag 5) and 25 highlights cell 5.
	 */
	final void highlightDial(int minutes) {

		int dialTag;

		for (int c = 0; c < 12; c += 1) {
			dialCells[c].setBackgroundResource(R.drawable.time_cell_unpressed);
		}

		dialTag = minutes == 1 ? 0 : minutes / 5;
		dialCells[dialTag].setBackgroundResource(R.drawable.time_cell_pressed);
		selectedDialCell = dialCells[minutes == 1 ? 0 : minutes / 5];

	}

	/**
	 * Order matters: timeOption and typeOption are set before the selectors and setChildrenHidden
	 * read them. Dial cells and period/digit views must exist before loadOffset highlights a
	 * cell.
	 */
	private void bindViews() {

		// The layouts and labels must be bound before loadTimeOption, which passes them to
		// selectHourDial.
		relativeTimeLayout = (LinearLayout) rootView.findViewById(R.id.relativeTimeLayout);
		absoluteDateLayout = (RelativeLayout) rootView.findViewById(R.id.absoluteDateLayout);
		absoluteTimeLayout = (LinearLayout) rootView.findViewById(R.id.absoluteTimeLayout);
		absoluteAmPmLayout = (LinearLayout) rootView.findViewById(R.id.absoluteAmPmLayout);

		notificationBeforeLabel = (TextView) rootView.findViewById(R.id.notificationBeforeLabel);
		notificationAtTimeLabel = (TextView) rootView.findViewById(R.id.notificationAtTimeLabel);

		// Each picker button gets its own click listener but shares the same pickerTouchListener
		// for press feedback.
		digitPlusButton = (TextView) rootView.findViewById(R.id.notificationTimeDigitPicker_plus);
		digitPlusButton.setOnClickListener(digitPlusClickListener);
		digitPlusButton.setOnTouchListener(pickerTouchListener);

		digitMinusButton = (TextView) rootView.findViewById(R.id.notificationTimeDigitPicker_minus);
		digitMinusButton.setOnClickListener(digitMinusClickListener);
		digitMinusButton.setOnTouchListener(pickerTouchListener);

		periodPlusButton = (TextView) rootView.findViewById(R.id.notificationTimePeriodPicker_plus);
		periodPlusButton.setOnClickListener(periodPlusClickListener);
		periodPlusButton.setOnTouchListener(pickerTouchListener);

		periodMinusButton = (TextView) rootView.findViewById(R.id.notificationTimePeriodPicker_minus);
		periodMinusButton.setOnClickListener(periodMinusClickListener);
		periodMinusButton.setOnTouchListener(pickerTouchListener);

		timeDigitView = (TextView) rootView.findViewById(R.id.notificationTimeDigit);
		periodView = (TextView) rootView.findViewById(R.id.notificationTimePeriod);

		loadTimeOption();

		loadTypeOption();

		// Only the time option selector is stored in a field, because isPopupShowing needs it
		// later.
		timeOptionPicker = new TimeOptionSelectListener(this, rootView, timeOption, "setNotificationTimeOption_", 4);
		new TypeOptionSelectListener(this, rootView, typeOption, "setNotificationTypeOption_", 2);
		new SoundOptionSelectListener(this, rootView, reminderType, "setNotificationSoundOption_", 2);

		// With no reminder (option 0), every option row after the first five children is hidden.
		setChildrenHidden(timeOption == 0);

		initDialCells();
		loadOffset();

		initDials();

		updateTimeFromOffset();

	}

	/**
	 * Classifies the stored reminder. Values 0 and 1 map to options 0 and 1, values above 1000000
	 * to the absolute option 3, and anything else to the relative option 2; for example, 90 gives
	 * option 2. It then lays out the controls for that option.
	 */
	private void loadTimeOption() {

		int reminder;

		if (useStartOffset) {
			reminder = this.reminder.getStartReminder();
		} else {
			reminder = this.reminder.getFinishReminder();
		}

		if (reminder == 0) {
			timeOption = 0;
		} else if (reminder == 1) {
			timeOption = 1;
		} else if (reminder > 1000000) {
			// Values this large hold an absolute time rather than a relative offset
			timeOption = 3;
		} else {
			timeOption = 2;
		}

		selectHourDial(timeOption);

	}

	/**
	 * Starts from the default style (0) and uses 1 only when the stored options are popup style.
	 * If no reminder is set, or no options are stored, the default notification type from settings
	 * is used instead. loadOptions may therefore receive null.
	 */
	private void loadTypeOption() {

		NoteDisplayOptions displayOptions = null;

		typeOption = 0;

		if (useStartOffset) {
			if (reminder.getStartReminder() != 0) {
				displayOptions = reminder.getStartReminderOptions();
			}
		} else {
			if (reminder.getFinishReminder() != 0) {
				displayOptions = reminder.getFinishReminderOptions();
			}
		}

		if (displayOptions != null) {
			if (displayOptions.isPopupStyle()) {
				typeOption = 1;
			}
		} else {
			typeOption = settings.getDefaultNotificationType();
		}

		loadOptions(displayOptions);

	}

	/**
	 * Decodes the stored reminder into a list of amount (index 0) and period (index 1). When
	 * nothing decodes, the default lead time from settings is decoded instead.
	 */
	private void loadOffset() {

		ArrayList<Integer> offset;

		if (useStartOffset) {
			offset = ReminderUtil.decodeStartReminder(reminder);
		} else {
			offset = ReminderUtil.decodeFinishReminder(reminder);
		}

		if (offset == null) {

			offset = ReminderUtil.decodeReminderOffset(settings.getDefaultNotificationTimeBefore());
			// The period tag is set first, so the setPeriod call inside selectMinuteDial uses this
			// period rather than a stale one.
			periodView.setTag(offset.get(1));

			selectMinuteDial(offset.get(0));
			highlightDial(offset.get(0));

		} else {

			periodView.setTag(offset.get(1));

			selectMinuteDial(offset.get(0));
			highlightDial(offset.get(0));

		}

	}

	/**
	 * Looks up notificationTimeDial_0 to notificationTimeDial_11 by resource name, so the layout
	 * must define all twelve ids.
	 */
	private void initDialCells() {

		dialCells = new TextView[12];

		for (int c = 0; c < 12; c += 1) {

			int dialId = optionsLayout
					.getResources()
					.getIdentifier("notificationTimeDial_" + c, "id",
							optionsLayout.getContext().getApplicationInfo().packageName);

			dialCells[c] = (TextView) optionsLayout.findViewById(dialId);
			dialCells[c].setOnTouchListener(dialTouchListener);
			dialCells[c].setOnClickListener(dialClickListener);

			// Tags hold the amount each cell selects: cell 0 is 1, cell 3 is 15 and cell 11 is 55.
			dialCells[c].setTag(c == 0 ? 1 : 5 * c);

		}

	}

	/**
	 * Returns null when no reminder is set. Otherwise it builds display options with the chosen
	 * style and a short or long sound, falling back to a built-in sound id when none was picked.
	 */
	private NoteDisplayOptions buildReminder() {
		NoteDisplayOptions sound;
		if (timeOption == 0) {
			sound = null;
		} else {

			sound = new NoteDisplayOptions();
			if (typeOption == 0) {
				sound.resetStyle();
			} else {
				sound.setPopupStyle();
			}

			// reminderType 0 selects the short notification sound; any other value selects the
			// long alarm sound.
			if (reminderType == 0) {

				sound.setShortLength();

				sound.setSoundId(shortSoundId != null ? shortSoundId : "defaultnotification");
				sound.setSoundTitle(SoundUtil.getShortSoundTitle(shortSoundId, context));
			} else {

				sound.setLongLength();

				sound.setSoundId(longSoundId != null ? longSoundId : "defaultalarm");
				sound.setSoundTitle(SoundUtil.getLongSoundTitle(longSoundId, context));
			}
		}
		return sound;
	}

	/**
	 * Hides or shows every child of optionsLayout from index 5 on, leaving the first five
	 * unchanged. When showing, it re-applies the sound layout for the current reminderType.
	 */
	protected
	void setChildrenHidden(boolean hidden) {

		for (int r = 5; r < optionsLayout.getChildCount(); r += 1) {

			View child = optionsLayout.getChildAt(r);
			if (child != null) {
				child.setVisibility(hidden ? View.GONE : View.VISIBLE);
			}

		}

		if (!hidden) {
			setSoundLayoutMode(reminderType);
		}

	}

	/**
	 * Writes the edited reminder into the start or finish slot. Option 0 clears both the value and
	 * its options, option 1 stores 1, option 2 encodes the amount and period, and option 3 encodes
	 * the chosen clock time. Every option except 0 also stores the options from buildReminder.
	 */
	@Override
	public void applyChanges() {

		int callReminder;
		int hour;
		int minute;

		if (timeOption == 0) {

			if (useStartOffset) {
				reminder.setStartReminder(0);
				reminder.setStartReminderOptions(null);
			} else {
				reminder.setFinishReminder(0);
				reminder.setFinishReminderOptions(null);
			}

		}

		else {

			if (timeOption == 1) {

				if (useStartOffset) {
					reminder.setStartReminder(1);
					reminder.setStartReminderOptions(buildReminder());
				} else {
					reminder.setFinishReminder(1);
					reminder.setFinishReminderOptions(buildReminder());
				}
			} else if (timeOption == 2) {

				// A missing period tag is saved as minutes (0).
				int period = 0;
				if (periodView.getTag() != null) {
					period = (Integer) periodView.getTag();
				}

				int minutes = (Integer) timeDigitView.getTag();

				callReminder = ReminderUtil.toReminderValue(minutes, period);

				if (useStartOffset) {
					reminder.setStartReminder(callReminder);
					reminder.setStartReminderOptions(buildReminder());
				} else {
					reminder.setFinishReminder(callReminder);
					reminder.setFinishReminderOptions(buildReminder());
				}
			} else if (timeOption == 3) {

				// Converts input to an hour from 0 to 23: 12 AM becomes 0, 12 PM stays 12, and
				// other PM hours add 12, so 3 PM gives 15.
				if (use24HourFormat) {
					hour = Integer.parseInt(hourDigit.getText().toString());
				} else {
					if (context.getString(R.string.am_uppercase).equals(ampmText.getText().toString())) {
						if ("12".equals(hourDigit.getText().toString())) {
							hour = 0;
						} else {
							hour = Integer.parseInt(hourDigit.getText().toString());
						}
					} else {
						if ("12".equals(hourDigit.getText().toString())) {
							hour = 12;
						} else {
							hour = Integer.parseInt(hourDigit.getText().toString()) + 12;
						}
					}
				}

				minute = Integer.parseInt(minuteDigit.getText().toString());

				// Only the hour and minute are replaced; the calendar's date fields keep their
				// current values.
				calendar.set(Calendar.HOUR_OF_DAY, hour);
				calendar.set(Calendar.MINUTE, minute);

				callReminder = ReminderUtil.calendarToMinuteCode(calendar);

				if (useStartOffset) {
					reminder.setStartReminder(callReminder);
					reminder.setStartReminderOptions(buildReminder());
				} else {
					reminder.setFinishReminder(callReminder);
					reminder.setFinishReminderOptions(buildReminder());
				}

			}

		}

	}

	/**
	 * Switches the time option selector to index 3, the absolute-time option, so adjusting the
	 * clock digits selects that mode.
	 */
	@Override
	public void isPopupShowing() {

		timeOptionPicker.selectIndex(3);

	}

}
