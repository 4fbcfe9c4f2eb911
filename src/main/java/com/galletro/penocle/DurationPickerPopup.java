/*
 * Shows a full-screen popup for picking a duration in hours and minutes as soon as it is built,
 * preloaded from the stored default activity duration; saveTime writes the total in minutes back.
 * The chosen values live as Integer tags on hourDigit and minuteDigit. setHour and setMinute check
 * ranges, then refresh the digit text, the singular or plural unit label and the highlighted cell
 * in a ring of twelve dial cells. Between them these setters never produce 0 h 0 min or anything
 * past 24 h 0 min. onTimeSelected and onDismissed are empty hooks for subclasses.
 */
package com.galletro.penocle;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galletro.penocletrial.R;

public class DurationPickerPopup {

    Context context;
    /**
     * Settings store that the duration is read from when the popup opens and that saveTime writes
     * to.
     */
    private PenocleDB settings;

    PopupWindow popup;

    private LinearLayout root;

    /**
     * Its Integer tag is the current hour, from 0 to 24, and is what saveTime reads; the text only
     * mirrors it.
     */
    TextView hourDigit;
    private TextView hourPlus;
    private TextView hourMinus;
    private TextView hourPeriod;
    private TextView[] hourDials;
    /**
     * This field and selectedMinuteDial are updated on every highlight and point at the cell
     * covering the current value, not necessarily a cell with an equal tag.
     */
    TextView selectedHourDial;

    TextView minuteDigit;
    private TextView minutePlus;
    private TextView minuteMinus;
    private TextView minutePeriod;
    private TextView[] minuteDials;
    TextView selectedMinuteDial;
    private TextView okButton;
    private TextView cancelButton;

    protected PopupWindow.OnDismissListener dismissListener = new DurationPickerDismissListener(this);

    protected View.OnTouchListener buttonTouchListener = new PressFeedbackTouchListener(this);

    protected View.OnTouchListener digitTouchListener = new PressColorTouchListener(this);

    private View.OnTouchListener hourDialTouchListener = new TimeDialCellTouchListener(this);

    private View.OnTouchListener minuteDialTouchListener = new TimeCellTagTouchListener(this);

    protected View.OnClickListener okClickListener = new DismissAndRefreshClickListener(this);

    protected View.OnClickListener cancelClickListener = new DismissClickListener(this);

    private View.OnClickListener hourPlusListener = new IncrementTagClickListener(this);

    private View.OnClickListener hourMinusListener = new DecrementTagClickListener(this);

    private View.OnClickListener minutePlusListener = new MinuteIncrementListener(this);

    private View.OnClickListener minuteMinusListener = new MinuteDecrementListener(this);

    private View.OnClickListener hourDialClickListener = new HourDialClickListener(this);

    private View.OnClickListener minuteDialClickListener = new MinuteDialClickListener(this);


    @SuppressWarnings("deprecation")
    public DurationPickerPopup(LinearLayout root) {
        super();
        this.root = root;
        initViews();
    }

    public void onTimeSelected() { /* override me */ }

    public void onDismissed() { /* override me */ }

    /**
     * Values outside 0 to 24 are ignored apart from the background reset at the end. Hour 24
     * forces minute 0, and hour 0 turns a zero minute into 1, so setting hour 0 at 0 h 0 min gives
     * 0 h 1 min.
     */
    void setHour(int newHour) {
        if ((newHour >= 0) && (newHour <= 24)) {
            this.hourDigit.setTag(newHour);
            this.hourDigit.setText(String.valueOf(newHour));
            updateHourLabel(newHour);
            highlightHourDial(newHour);
            if (newHour == 24) {
                setMinute(0);
            }
            if (newHour == 0 && (minuteDigit.getTag() != null) && ((int) minuteDigit.getTag() == 0)) {
                setMinute(1);
            }
        }
        // The hour plus and minus backgrounds are reset after every call, whether or not the value
        // was accepted.
        this.hourPlus.setBackgroundResource(R.color.time_plate_color);
        this.hourMinus.setBackgroundResource(R.color.time_plate_color);
    }

    void markSelected(View v) {
        int bg = R.drawable.bg_button_selected;
        v.setBackgroundResource(bg);
    }

    /**
     * Accepts 0 to 59, but only 0 while the hour is 24, and stores a 0 at hour 0 as 1. With hour
     * 3, setMinute(60) and setMinute(-1) change nothing. It casts the hour tag, so it must not run
     * before that tag is set.
     */
    void setMinute(int newMinute) {
        if ((newMinute >= 0) && (newMinute < 60) && !((((int) this.hourDigit.getTag() == 24) && (newMinute != 0)))) {
            if (((int) this.hourDigit.getTag() == 0) && (newMinute == 0)) {
                newMinute = 1;
            }
            this.minuteDigit.setTag(newMinute);
            this.minuteDigit.setText(String.valueOf(newMinute));
            updateMinuteLabel(newMinute);
            highlightMinuteDial(newMinute);
        }
        this.hourPlus.setBackgroundResource(R.color.time_plate_color);
        this.hourMinus.setBackgroundResource(R.color.time_plate_color);
    }

    void markUnselected(View v) {
        int bg = R.drawable.bg_button;
        v.setBackgroundResource(bg);
    }

    @SuppressWarnings("deprecation")
    private void initViews() {
        context = root.getContext();
        settings = PenocleDB.getInstance(context);
        popup = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popup.setOnDismissListener(dismissListener);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.showAtLocation(root, Gravity.CENTER, 0, 0);

        this.hourPlus = (TextView) root.findViewById(R.id.durationHourDigitPicker_plus);
        this.hourPlus.setOnClickListener(this.hourPlusListener);
        this.hourPlus.setOnTouchListener(this.digitTouchListener);

        this.hourMinus = (TextView) root.findViewById(R.id.durationHourDigitPicker_minus);
        this.hourMinus.setOnClickListener(this.hourMinusListener);
        this.hourMinus.setOnTouchListener(this.digitTouchListener);

        this.minutePlus = (TextView) root.findViewById(R.id.durationMinuteDigitPicker_plus);
        this.minutePlus.setOnClickListener(this.minutePlusListener);
        this.minutePlus.setOnTouchListener(this.digitTouchListener);

        this.minuteMinus = (TextView) root.findViewById(R.id.durationMinuteDigitPicker_minus);
        this.minuteMinus.setOnClickListener(this.minuteMinusListener);
        this.minuteMinus.setOnTouchListener(this.digitTouchListener);

        this.hourDigit = (TextView) root.findViewById(R.id.durationHourDigit);
        // Both tags start at 0 before loading, because setHour reads the minute tag and setMinute
        // casts the hour tag, which would fail on a null tag.
        this.hourDigit.setTag(0);
        this.hourPeriod = (TextView) root.findViewById(R.id.durationHourPeriod);

        this.minuteDigit = (TextView) root.findViewById(R.id.durationMinuteDigit);
        this.minuteDigit.setTag(0);
        this.minutePeriod = (TextView) root.findViewById(R.id.durationMinutePeriod);

        this.okButton = (TextView) root.findViewById(R.id.laterOkButton);
        this.okButton.setOnClickListener(this.okClickListener);
        this.okButton.setOnTouchListener(this.buttonTouchListener);

        this.cancelButton = (TextView) root.findViewById(R.id.laterCancelButton);
        this.cancelButton.setOnClickListener(this.cancelClickListener);
        this.cancelButton.setOnTouchListener(this.buttonTouchListener);

        // Dials must exist before loading, since both setters highlight dial cells. The hour loads
        // first so that setMinute applies its hour 0 and hour 24 rules against the loaded hour.
        createDials();
        loadSavedHour();
        loadSavedMinute();
    }

    /**
     * The singular label is used only for exactly 1; 0 and every other value get the plural.
     */
    private void updateHourLabel(int hour) {
        if (hour == 1) {
            this.hourPeriod.setText(context.getString(R.string.hour));
        } else {
            this.hourPeriod.setText(context.getString(R.string.hours));
        }
    }

    private void createDials() {
        this.hourDials = new TextView[12];
        for (int i = 0; i < 12; i++) {
            // Ids are looked up by name, durationHourDial_0 to durationHourDial_11, so the layout
            // must define all twelve or the next line fails on a null view.
            int cellId = context.getResources().getIdentifier("durationHourDial_" + i, "id", context.getApplicationInfo().packageName);
            this.hourDials[i] = (TextView) root.findViewById(cellId);
            this.hourDials[i].setOnTouchListener(this.hourDialTouchListener);
            this.hourDials[i].setOnClickListener(this.hourDialClickListener);
            // Hour cells hold the even hours 0, 2, ..., 22, and minute cells hold the multiples of
            // five 0, 5, ..., 55. The dial click listeners pass these tags straight to the
            // setters.
            this.hourDials[i].setTag((Integer) (i * 2));
        }
        this.minuteDials = new TextView[12];
        for (int i = 0; i < 12; i++) {
            int cellId = context.getResources().getIdentifier("durationMinuteDial_" + i, "id", context.getApplicationInfo().packageName);
            this.minuteDials[i] = (TextView) root.findViewById(cellId);
            this.minuteDials[i].setOnTouchListener(this.minuteDialTouchListener);
            this.minuteDials[i].setOnClickListener(this.minuteDialClickListener);
            this.minuteDials[i].setTag((Integer) (i * 5));
        }
    }

    private void updateMinuteLabel(int minute) {
        if (minute == 1) {
            this.minutePeriod.setText(context.getString(R.string.minute));
        } else {
            this.minutePeriod.setText(context.getString(R.string.minutes));
        }
    }

    private void loadSavedHour() {
        int hour = 0;
        int dur = this.settings.getDefaultActivityDuration();
        // For a saved 135 the hour is 135 / 60 = 2, and loadSavedMinute takes 135 % 60 = 15. For
        // 45 the hour is 0 and the minute is 45.
        if (dur > 59) {
            hour = dur / 60;
        }
        setHour(hour);
        // Highlighting again here also covers a saved hour that setHour rejects.
        highlightHourDial(hour);
    }

    private void highlightHourDial(int hour) {
        for (int i = 0; i < 12; i++) {
            this.hourDials[i].setBackgroundResource(R.drawable.time_cell_unpressed);
        }
        // Each hour cell covers two hours: hour 7 maps to cell 3 (tag 6), and hour 24 gives 12,
        // which is clamped to the last cell (tag 22).
        int i = hour / 2;
        if (i > 11) {
            i = 11;
        }
        this.hourDials[i].setBackgroundResource(R.drawable.time_cell_pressed);
        this.selectedHourDial = this.hourDials[i];
    }

    private void loadSavedMinute() {
        int minute;
        int dur = this.settings.getDefaultActivityDuration();
        if (dur > 59) {
            minute = dur % 60;
        } else {
            minute = dur;
        }
        // A saved 0 reaches setMinute while the hour is 0 and is shown as 1 minute.
        setMinute(minute);
        highlightMinuteDial(minute);
    }

    private void highlightMinuteDial(int minute) {
        for (int i = 0; i < 12; i++) {
            this.minuteDials[i].setBackgroundResource(R.drawable.time_cell_unpressed);
        }
        // Each minute cell covers five minutes: 37 maps to cell 7 (tag 35). 59 gives 11, so the
        // clamp only matters for larger values.
        int i = minute / 5;
        if (i > 11) {
            i = 11;
        }
        this.minuteDials[i].setBackgroundResource(R.drawable.time_cell_pressed);
        this.selectedMinuteDial = this.minuteDials[i];
    }

    /**
     * Stores the duration as total minutes: 2 h 15 min becomes 2 * 60 + 15 = 135, the same form
     * that loadSavedHour and loadSavedMinute split apart.
     */
    final void saveTime() {
        int hour = (int) this.hourDigit.getTag();
        int minute = hour * 60 + (int) this.minuteDigit.getTag();
        this.settings.setDefaultActivityDuration(minute);
    }
}
