/*
 * Lowers the minute by one through setMinute. setMinute ignores -1 and turns 0 into 1 at zero
 * hours, so repeated presses stop there.
 */
package com.galletro.penocle;

import android.view.View;

class MinuteDecrementListener implements View.OnClickListener {
    final DurationPickerPopup owner;

    MinuteDecrementListener(DurationPickerPopup owner) {
        super();
        this.owner = owner;
    }

    public void onClick(View v) {
        int newMinute = (int) this.owner.minuteDigit.getTag() - 1;
        this.owner.setMinute(newMinute);
    }
}
