/*
 * Base for a full-screen popup that edits a note reminder's time, date and notification sound. The
 * constructor runs initViews, which opens the PopupWindow and attaches one shared listener
 * instance per control. Each listener is a separate class that reads and writes these
 * package-visible fields. Subclasses supply applyChanges and isPopupShowing. initDials fills the
 * dial arrays that setHour, setMinute and updateTimeFromOffset index, and loadOptions fills the
 * sound ids. The public dismissing flag gates the save, cancel, date, sound, AM/PM and
 * minute-minus listeners; the date chooser's dismissal callback clears it again.
 */
package com.galletro.penocle.ui.listeners;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galletro.penocle.NoteDisplayOptions;
import com.galletro.penocle.Note;
import com.galletro.penocle.PenocleDB;
import com.galletro.penocle.PenocleUtil;
import com.galletro.penocle.ReminderUtil;
import com.galletro.penocle.SoundUtil;
import com.galletro.penocle.androidactivities.EditActivityAA;
import com.galletro.penocletrial.R;

import java.util.Calendar;

public abstract class NotificationPopup {
    /**
     * Selects which reminder offset feeds the date and time: the start when true, the finish when
     * false. updateDateDay, updateDateMonth and updateTimeFromOffset all read it, so it has to be
     * set before they run.
     */
    protected boolean useStartOffset = true;

    protected Context context;
    protected EditActivityAA activity;
    protected PenocleDB settings;
    protected LinearLayout optionsLayout;
    protected View rootView;
    /**
     * Written by loadOptions. SoundClickListener builds the short picker for 0 and the long one
     * for any other value.
     */
    protected int reminderType;

    public Note reminder;
    protected boolean use24HourFormat;
    /**
     * initViews sets it from the reminder's date key, or to now for an undated reminder. The date
     * chooser writes year, month and day into it, and updateTimeFromOffset resets it to the epoch
     * plus the offset minutes.
     */
    protected Calendar calendar;
    /**
     * True when the localize-dates setting is 0. Its only use is to be passed on to
     * formatMonthAbbrev.
     */
    protected boolean isMonthFirst;

    protected TextView datePickerDay;
    protected TextView datePickerMonth;
    protected PopupWindow popupWindow;

    protected TextView datePicker1, datePicker2, datePicker3;

    protected TextView hourDigit;
    protected TextView hourPlusButton;
    protected TextView hourMinusButton;
    protected TextView minuteDigit;
    protected TextView minutePlusButton;
    protected TextView minuteMinusButton;
    protected LinearLayout ampmLayout;
    protected TextView ampmText;
    protected TextView ampmPlusButton;
    protected TextView ampmMinusButton;
    /**
     * Field initializers run before the constructor body, so every listener below already exists
     * when the constructor calls initViews to attach them.
     */
    protected View.OnTouchListener pickerTouchListener = new PressedColorTouchListener(this);

    /**
     * Current sound ids. loadOptions fills both, and the short and long pickers each replace one.
     */
    protected String shortSoundId;
    protected String longSoundId;
    private LinearLayout shortSoundNameLayout;
    private ImageView shortSoundImage;
    private TextView shortSoundNameText;
    private LinearLayout longSoundNameLayout;
    private ImageView longSoundImage;
    private TextView longSoundNameText;

    protected TextView saveButton;
    protected TextView cancelButton;
    protected View.OnTouchListener buttonTouchListener = new DialPressListener(this);

    /**
     * Set by save, cancel, date and sound clicks. The date chooser's dismissal callback clears it.
     */
    public boolean dismissing;
    /**
     * Fires on every window dismissal, including the ones from save and cancel.
     */
    protected PopupWindow.OnDismissListener dismissListener = new PopupDismissListener3(this);

    /**
     * Twelve cells each, filled by initDials and null until then.
     */
    private TextView[] hourDials;
    private TextView[] minuteDials;
    private View.OnTouchListener hourDialTouchListener = new PlusDigitTouchListener(this);
    private View.OnTouchListener minuteDialTouchListener = new MinusDigitTouchListener(this);
    private View.OnTouchListener dateTouchListener = new PressHighlightListener(this);
    private View.OnClickListener hourPlusListener = new HourUpClickListener(this);
    private View.OnClickListener hourMinusListener = new HourDownClickListener(this);
    private View.OnClickListener minutePlusListener = new MinuteUpClickListener(this);
    private View.OnClickListener minuteMinusListener = new MinuteMinusListener(this);
    private View.OnClickListener ampmListener = new AmPmToggleListener(this);
    private View.OnClickListener hourDialClickListener = new HourDigitClickListener(this);
    private View.OnClickListener minuteDialClickListener = new MinuteDigitClickListener(this);
    private View.OnClickListener dateClickListener = new DateClickListener(this);
    protected View.OnClickListener saveListener = new SaveClickListener(this);
    protected View.OnClickListener cancelListener = new CancelClickListener(this);
    private View.OnClickListener soundClickListener = new SoundClickListener(this);

    /**
     * Cells last marked pressed by selectHourDial and selectMinuteDial.
     */
    TextView selectedHourDial;
    TextView selectedMinuteDial;

    /**
     * initViews is overridable and runs from here, so an override executes before any subclass
     * field initializer or constructor body. The window is already showing when this constructor
     * returns.
     */
    public NotificationPopup(EditActivityAA act, View root, Note r) {
        activity = act;
        rootView = root;
        reminder = r;

        initViews();
    }

    void selectButton(View v) {
        v.setBackgroundResource(R.drawable.bg_button_selected);
    }

    void unselectButton(View v) {
        v.setBackgroundResource(R.drawable.bg_button);
    }

    private void selectHourDial(int h) {
        // All twelve cells are reset first, so only one stays marked. Hours 12 to 23 fold onto
        // cells 0 to 11: 15 goes to cell 3, and 12 goes to cell 0, which in 12-hour mode is the
        // cell labelled 12. h must lie in 0 to 23.
        for (int i = 0; i < 12; i++) hourDials[i].setBackgroundResource(R.drawable.time_cell_unpressed);
        if (h > 11) h = h - 12;
        hourDials[h].setBackgroundResource(R.drawable.time_cell_pressed);
        selectedHourDial = hourDials[h];
    }

    private void selectMinuteDial(int m) {
        for (int i = 0; i < 12; i++) minuteDials[i].setBackgroundResource(R.drawable.time_cell_unpressed);
        // Each cell covers five minutes: 0 to 4 select cell 0, 35 selects cell 7 and 59 selects
        // cell 11. m must lie in 0 to 59.
        minuteDials[m / 5].setBackgroundResource(R.drawable.time_cell_pressed);
        selectedMinuteDial = minuteDials[m / 5];
    }

    void updateShortSoundName() {
        shortSoundNameText.setText(SoundUtil.getShortSoundTitle(shortSoundId, context));
    }

    void updateLongSoundName() {
        longSoundNameText.setText(SoundUtil.getLongSoundTitle(longSoundId, context));
    }

    void updateDateDay() {
        // For an undated reminder whose chosen offset is above 0 and below 1000000, calendar is
        // replaced by the current time before the day is read. Otherwise the existing calendar is
        // used.
        int t = 0;
        if (useStartOffset) t = reminder.getStartReminder();
        else t = reminder.getFinishReminder();
        if (reminder.isUndated()) {
            if (t > 0 && t < 1000000) calendar = Calendar.getInstance();
        }
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        // The day of month is kept as the view's tag as well as its text.
        datePickerDay.setTag(d);
        datePickerDay.setText(String.valueOf(d));
    }

    void updateDateMonth() {
        int t = 0;
        if (useStartOffset) t = reminder.getStartReminder();
        else t = reminder.getFinishReminder();
        if (reminder.isUndated()) {
            if (t > 0 && t < 1000000) calendar = Calendar.getInstance();
        }
        // Calendar.MONTH is zero-based, so January is stored as tag 0.
        int m = calendar.get(Calendar.MONTH);
        datePickerMonth.setTag(m);
        datePickerMonth.setText(PenocleUtil.formatMonthAbbrev(calendar.getTime(), 3, isMonthFirst));
    }

    /**
     * Called by SaveClickListener after applyChanges and before the window closes. It does nothing
     * here.
     */
    public void onConfirm() {
    }

    protected void setSoundLayoutMode(int mode) {
        // Mode 0 shows only the short sound row; any other value shows only the long one.
        if (mode == 0) {
            shortSoundNameLayout.setVisibility(View.VISIBLE);
            longSoundNameLayout.setVisibility(View.GONE);
        } else {
            shortSoundNameLayout.setVisibility(View.GONE);
            longSoundNameLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * reminderType is 0 for short and 1 for long. A non-null soundId is the sound id for the
     * chosen type only, and the other type takes the default from settings. With null options the
     * type also comes from settings. Both labels are refreshed at the end, so initViews must have
     * run.
     */
    protected void loadOptions(NoteDisplayOptions options) {
        reminderType = 0;
        if (options != null) {
            if (options.isLongLength()) reminderType = 1;
            if (options.getSoundId() != null) {
                if (reminderType == 0) {
                    shortSoundId = options.getSoundId();
                    longSoundId = NoteDisplayOptions.firstField(settings.getDefaultLongSound());
                } else {
                    shortSoundId = NoteDisplayOptions.firstField(settings.getDefaultShortSound());
                    longSoundId = options.getSoundId();
                }
            } else {
                //get default sounds
                shortSoundId = NoteDisplayOptions.firstField(settings.getDefaultShortSound());
                longSoundId = NoteDisplayOptions.firstField(settings.getDefaultLongSound());
            }
        } else {
            // With null options the type is the stored setting as it is, not limited to the 0 or 1
            // derived in the branch above.
            reminderType = settings.getDefaultNotificationSoundLength();
            //get default sounds
            shortSoundId = NoteDisplayOptions.firstField(settings.getDefaultShortSound());
            longSoundId = NoteDisplayOptions.firstField(settings.getDefaultLongSound());
        }
        updateShortSoundName();
        updateLongSoundName();
    }

    /**
     * Called by PopupDismissListener3 on every close, after the activity's confirmed flag is
     * cleared. It does nothing here.
     */
    public void onDismissed() {
    }

    /**
     * First step of the save sequence in SaveClickListener, run before onConfirm and dismissal.
     */
    public abstract void applyChanges();

    /**
     * Called by several listeners just before they change the time or date controls. What it does
     * is left to subclasses.
     */
    public abstract void isPopupShowing();

    protected void initViews() {
        // Context and settings are read first. The 24-hour flag read here decides below whether
        // the AM/PM row is wired.
        context = rootView.getContext();
        settings = PenocleDB.getInstance(context);
        use24HourFormat = PenocleUtil.is24HourMode(context);
        isMonthFirst = settings.getLocalizeDates() == 0;

        // The window is focusable and fills the parent. It is shown before the controls below are
        // looked up and wired.
        popupWindow = new PopupWindow(rootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popupWindow.setOnDismissListener(dismissListener);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);

        optionsLayout = (LinearLayout) rootView.findViewById(R.id.notificationOptionsLayout);
        if (reminder.isUndated()) calendar = Calendar.getInstance();
        else calendar = PenocleUtil.parseDateKey(reminder.getDateKey());

        hourPlusButton = (TextView) rootView.findViewById(R.id.hourPickerPlus);
        hourPlusButton.setOnClickListener(hourPlusListener);
        hourPlusButton.setOnTouchListener(pickerTouchListener);
        hourMinusButton = (TextView) rootView.findViewById(R.id.hourPickerMinus);
        hourMinusButton.setOnClickListener(hourMinusListener);
        hourMinusButton.setOnTouchListener(pickerTouchListener);
        minutePlusButton = (TextView) rootView.findViewById(R.id.minutePickerPlus);
        minutePlusButton.setOnClickListener(minutePlusListener);
        minutePlusButton.setOnTouchListener(pickerTouchListener);
        minuteMinusButton = (TextView) rootView.findViewById(R.id.minutePickerMinus);
        minuteMinusButton.setOnClickListener(minuteMinusListener);
        minuteMinusButton.setOnTouchListener(pickerTouchListener);

        datePickerDay = (TextView) rootView.findViewById(R.id.notificationDate);
        datePickerDay.setOnClickListener(dateClickListener);
        datePickerDay.setOnTouchListener(dateTouchListener);
        datePickerMonth = (TextView) rootView.findViewById(R.id.notificationMonth);
        datePickerMonth.setOnClickListener(dateClickListener);
        datePickerMonth.setOnTouchListener(dateTouchListener);

        hourDigit = (TextView) rootView.findViewById(R.id.hourDigit);
        minuteDigit = (TextView) rootView.findViewById(R.id.minuteDigit);
        ampmLayout = (LinearLayout) rootView.findViewById(R.id.absoluteAmPmLayout);
        ampmText = (TextView) rootView.findViewById(R.id.ampmView);
        ampmPlusButton = (TextView) rootView.findViewById(R.id.ampmPickerPlus);
        ampmMinusButton = (TextView) rootView.findViewById(R.id.ampmPickerMinus);
        // In 12-hour mode both AM/PM buttons share one toggle listener, so plus and minus do the
        // same thing. In 24-hour mode the row is hidden and left unwired.
        if (!use24HourFormat) {
            ampmPlusButton.setOnClickListener(ampmListener);
            ampmPlusButton.setOnTouchListener(pickerTouchListener);
            ampmMinusButton.setOnClickListener(ampmListener);
            ampmMinusButton.setOnTouchListener(pickerTouchListener);
        } else ampmLayout.setVisibility(View.GONE);

        // These three are looked up but get no listeners here.
        datePicker1 = (TextView) rootView.findViewById(R.id.notificationDatePicker1);
        datePicker2 = (TextView) rootView.findViewById(R.id.notificationDatePicker2);
        datePicker3 = (TextView) rootView.findViewById(R.id.notificationDatePicker3);

        shortSoundNameLayout = (LinearLayout) rootView.findViewById(R.id.shortSoundNameLayout);
        shortSoundImage = (ImageView) rootView.findViewById(R.id.shortSoundImg);
        // The image and name of both sound rows share one SoundClickListener, which chooses the
        // short or long picker from reminderType, not from the tapped view.
        shortSoundImage.setOnClickListener(soundClickListener);
        shortSoundNameText = (TextView) rootView.findViewById(R.id.shortSoundName);
        shortSoundNameText.setOnClickListener(soundClickListener);
        longSoundNameLayout = (LinearLayout) rootView.findViewById(R.id.longSoundNameLayout);
        longSoundImage = (ImageView) rootView.findViewById(R.id.longSoundImg);
        longSoundImage.setOnClickListener(soundClickListener);
        longSoundNameText = (TextView) rootView.findViewById(R.id.longSoundName);
        longSoundNameText.setOnClickListener(soundClickListener);

        saveButton = (TextView) rootView.findViewById(R.id.setNotificationSaveButton);
        saveButton.setOnClickListener(saveListener);
        // Save and cancel share buttonTouchListener for press feedback.
        saveButton.setOnTouchListener(buttonTouchListener);
        cancelButton = (TextView) rootView.findViewById(R.id.setNotificationCancelButton);
        cancelButton.setOnClickListener(cancelListener);
        cancelButton.setOnTouchListener(buttonTouchListener);
    }

    protected void setHour(String h) {
        // The labels are set before the highlight. For example, "15" in 24-hour mode labels the
        // cells 12 to 23 and marks cell 3. h must parse as an integer.
        setHourDials(h);
        selectHourDial(Integer.parseInt(h));
    }

    protected void setMinute(String m) {
        // Only the highlight changes; the minute cell labels come from the layout.
        selectMinuteDial(Integer.parseInt(m));
    }

    /**
     * Must run after initViews, since it uses context and optionsLayout, and before setHour or
     * setMinute, which index these arrays. Ids are resolved by name (hourDial_0 to hourDial_11 and
     * minuteDial_0 to minuteDial_11) in the app's package. The layout must define all twenty-four,
     * or the listener calls fail.
     */
    protected void initDials() {
        hourDials = new TextView[12];
        minuteDials = new TextView[12];
        for (int i = 0; i < 12; i++) {
            int id = context.getResources().getIdentifier("hourDial_" + i, "id", context.getApplicationInfo().packageName);
            hourDials[i] = (TextView) optionsLayout.findViewById(id);
            hourDials[i].setOnTouchListener(hourDialTouchListener);
            hourDials[i].setOnClickListener(hourDialClickListener);

            id = context.getResources().getIdentifier("minuteDial_" + i, "id", context.getApplicationInfo().packageName);
            minuteDials[i] = (TextView) optionsLayout.findViewById(id);
            minuteDials[i].setOnTouchListener(minuteDialTouchListener);
            minuteDials[i].setOnClickListener(minuteDialClickListener);
        }
    }

    private void setHourDials(String text) {
        int h = Integer.parseInt(text);
        if (use24HourFormat) {
            // In 24-hour mode, an hour from 12 to 23 labels the cells 12 to 23, and a smaller hour
            // labels them 0 to 11. In 12-hour mode, cell 0 reads 12 and the rest read 1 to 11,
            // whatever h is.
            if (h > 11) for (int i = 0; i < 12; i++) hourDials[i].setText(String.valueOf(i + 12));
            else for (int i = 0; i < 12; i++) hourDials[i].setText(String.valueOf(i));
        } else {
            hourDials[0].setText("12");
            for (int i = 1; i < 12; i++) hourDials[i].setText(String.valueOf(i));
        }
    }

    final void highlightOnTouch(View v, MotionEvent event, TextView indicator) {
        // Press shows the dial as pressed. Release or cancel restores the cell: marked if v is the
        // indicator passed in, such as the selected dial, and unmarked otherwise. Other actions,
        // such as moves, change nothing.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setBackgroundResource(R.drawable.time_dial_pressed);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            if (v == indicator) v.setBackgroundResource(R.drawable.time_cell_pressed);
            else v.setBackgroundResource(R.drawable.time_cell_unpressed);
        }
    }

    protected void updateTimeFromOffset() {
        // t is the chosen offset in minutes. At 0 or below, the controls reset to 00:00, or to 12
        // AM in 12-hour mode.
        int t = 0;
        if (useStartOffset) t = ReminderUtil.getStartNotificationMinutes(reminder);
        else t = ReminderUtil.getFinishNotificationMinutes(reminder);
        if (t > 0) {
            // The calendar is set to the epoch and moved forward t minutes, and the hour and
            // minute are read back from it.
            calendar.setTimeInMillis(0);
            calendar.add(Calendar.MINUTE, t);
            String hr = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
            if (use24HourFormat) {
                if (hr.length() == 1) hr = "0" + hr;
                hourDigit.setText(hr);
                setHour(hr);
            } else {
                // 12-hour mode reads HOUR, which is 0 at noon and midnight, so 0 is shown as 12.
                // AM/PM follows HOUR_OF_DAY: 13 gives 1 PM and 12 gives 12 PM.
                hr = String.valueOf(calendar.get(Calendar.HOUR));
                if ("0".equals(hr)) hr = "12";
                hourDigit.setText(hr);
                setHour(hr);
                if (calendar.get(Calendar.HOUR_OF_DAY) > 11) ampmText.setText(context.getString(R.string.pm_uppercase));
                else ampmText.setText(context.getString(R.string.am_uppercase));
            }
            String min = String.valueOf(calendar.get(Calendar.MINUTE));
            // Minutes are padded to two digits in both modes.
            if (min.length() == 1) min = "0" + min;
            minuteDigit.setText(min);
            setMinute(min);
        } else {
            if (use24HourFormat) {
                hourDigit.setText("00");
                setHour("00");
            } else {
                hourDigit.setText("12");
                setHour("12");
                ampmText.setText(context.getString(R.string.am_uppercase));
            }
            minuteDigit.setText("00");
            setMinute("00");
        }
        // The date labels are refreshed last, from calendar as the time step left it.
        updateDateMonth();
        updateDateDay();
    }
}
