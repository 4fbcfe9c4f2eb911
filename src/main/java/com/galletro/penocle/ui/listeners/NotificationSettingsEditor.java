/*
 * Edits a note's start reminder: whether it has a time, the notification style, and a short or
 * long sound. The constructor reads the stored reminder into timeEnabled and typeOption, then
 * builds the three option selectors and the dials from those values. applyChanges writes the
 * edited time back as a minute code and attaches display options from buildReminder, or clears
 * both when no time is enabled. Fields such as rootView, reminderType, the sound ids and the digit
 * views are inherited from NotificationPopup.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;

import com.galletro.penocle.Note;
import com.galletro.penocle.NoteDisplayOptions;
import com.galletro.penocle.RadioSelector;
import com.galletro.penocle.ReminderUtil;
import com.galletro.penocle.SoundUtil;
import com.galletro.penocle.androidactivities.EditActivityAA;
import com.galletro.penocletrial.R;

import java.util.ArrayList;
import java.util.Calendar;

public class NotificationSettingsEditor extends NotificationPopup {
    int typeOption;
    private RadioSelector timeOptionPicker;
    int timeEnabled;

    public NotificationSettingsEditor(EditActivityAA owner, View notePopup, Note reminder) {
        super(owner, notePopup, reminder);
        this.bindViews();
    }

    /**
     * loadTimeOption and loadTypeOption must run before the selectors are built, because
     * timeEnabled and typeOption are passed in as their initial indices. Only the time selector is
     * kept, for use by isPopupShowing.
     */
    private void bindViews() {
        loadTimeOption();
        loadTypeOption();
        ArrayList<Integer> availableTimeOptions = new ArrayList();
        availableTimeOptions.add(1);
        this.timeOptionPicker = new SeekValueListener(this, this.rootView, this.timeEnabled, "setNotificationTimeOption_", 2, availableTimeOptions);
        new LayerListener(this, this.rootView, this.typeOption, "setNotificationTypeOption_", 2);
        new ValueWheelListener(this, this.rootView, this.reminderType, "setNotificationSoundOption_", 2);
        // When the reminder has no time, the rows after the first three start out hidden.
        setRowsHidden(this.timeEnabled == 0);
        initDials();
        updateTimeFromOffset();
    }

    private void loadTimeOption() {
        int status = this.reminder.getStartReminder();
        // statuses below 1000000 carry no reminder time
        if (status == 0 || status < 1000000) {
            this.timeEnabled = 0;
        } else {
            this.timeEnabled = 1;
        }
    }

    /**
     * Stored display options are read only when a time is set. Otherwise typeOption falls back to
     * the default, and loadOptions receives null.
     */
    private void loadTypeOption() {
        NoteDisplayOptions options = null;
        if (!(this.reminder.getStartReminder() == 0 || this.reminder.getStartReminder() < 1000000)) {
            options = this.reminder.getStartReminderOptions();
        }
        if (options != null) {
            if (options.isPopupStyle()) {
                this.typeOption = 1;
            } else {
                this.typeOption = 0;
            }
        } else {
            this.typeOption = this.settings.getDefaultNotificationType();
        }
        loadOptions(options);
    }

    /**
     * Returns null when no time is enabled, which matches applyChanges. Otherwise the style
     * follows typeOption and the length follows reminderType. A missing sound id is stored as
     * defaultnotification or defaultalarm, while the title lookup still receives the raw id, which
     * may be null.
     */
    private NoteDisplayOptions buildReminder() {
        if (this.timeEnabled == 0) {
            return null;
        }
        NoteDisplayOptions options = new NoteDisplayOptions();
        if (this.typeOption == 0) {
            options.resetStyle();
        } else {
            options.setPopupStyle();
        }
        if (this.reminderType == 0) {
            options.setShortLength();
            String title = this.shortSoundId;
            if (this.shortSoundId == null) {
                title = "defaultnotification";
            }
            options.setSoundId(title);
            options.setSoundTitle(SoundUtil.getShortSoundTitle(this.shortSoundId, this.context));
            return options;
        }
        options.setLongLength();
        String title = this.longSoundId;
        if (this.longSoundId == null) {
            title = "defaultalarm";
        }
        options.setSoundId(title);
        options.setSoundTitle(SoundUtil.getLongSoundTitle(this.longSoundId, this.context));
        return options;
    }

    /**
     * Only children from index 3 onward are toggled, so the first three always stay visible.
     * Showing the rows reapplies the sound layout for the current reminderType.
     */
    protected void setRowsHidden(boolean hidden) {
        for (int i = 3; i < this.optionsLayout.getChildCount(); i++) {
            View row = this.optionsLayout.getChildAt(i);
            if (row != null) {
                row.setVisibility(hidden ? 8 : 0);
            }
        }
        if (!hidden) {
            setSoundLayoutMode(this.reminderType);
        }
    }

    /**
     * If a digit's text is not an integer, Integer.parseInt throws NumberFormatException before
     * anything is written, so the reminder keeps its old values.
     */
    @Override
    public void applyChanges() {
        int hour = 0;
        int minute = 0;
        if (this.timeEnabled == 0) {
            this.reminder.setStartReminder(0);
            this.reminder.setStartReminderOptions(null);
            return;
        }
        // In 12-hour mode, the shown hour and AM/PM label map to 0 to 23: 12 AM gives 0, 7 AM
        // gives 7, 12 PM gives 12 and 7 PM gives 19. Any label other than the AM string is treated
        // as PM.
        if (this.use24HourFormat) {
            hour = Integer.parseInt(this.hourDigit.getText().toString());
        } else {
            if (this.context.getString(R.string.am_uppercase).equals(this.ampmText.getText())) {
                if (!"12".equals(this.hourDigit.getText().toString())) {
                    hour = Integer.parseInt(this.hourDigit.getText().toString());
                }
            } else if ("12".equals(this.hourDigit.getText().toString())) {
                hour = 12;
            } else {
                hour = Integer.parseInt(this.hourDigit.getText().toString()) + 12;
            }
        }
        minute = Integer.parseInt(this.minuteDigit.getText().toString());
        this.calendar.set(Calendar.HOUR_OF_DAY, hour);
        this.calendar.set(Calendar.MINUTE, minute);
        // Only the hour and minute are changed; the calendar's other fields keep whatever the
        // editor already holds when the calendar is turned into the stored code.
        int minuteCode = ReminderUtil.calendarToMinuteCode(this.calendar);
        this.reminder.setStartReminder(minuteCode);
        this.reminder.setStartReminderOptions(buildReminder());
    }

    /**
     * Moves the kept time selector to index 1; the method returns no value.
     */
    @Override
    public void isPopupShowing() {
        this.timeOptionPicker.selectIndex(1);
    }
}
