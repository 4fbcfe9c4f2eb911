/*
 * Raises the minute by one through setMinute. From 59, or from 0 at 24 hours, the new value is
 * rejected and nothing changes.
 */
package com.galletro.penocle;

import android.view.View;

class MinuteIncrementListener implements View.OnClickListener {
    final DurationPickerPopup owner;

    MinuteIncrementListener(DurationPickerPopup owner) {
        super();
        this.owner = owner;
    }

    public void onClick(View v) {
        int newMinute = (int) this.owner.minuteDigit.getTag() + 1;
        this.owner.setMinute(newMinute);
    }
}
