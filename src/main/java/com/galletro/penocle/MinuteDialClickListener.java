/*
 * Applies the multiple of five, 0 to 55, stored in the clicked cell's tag through setMinute. At 24
 * hours, setMinute accepts only 0.
 */
package com.galletro.penocle;

import android.view.View;

class MinuteDialClickListener implements View.OnClickListener {
    final DurationPickerPopup owner;

    MinuteDialClickListener(DurationPickerPopup owner) {
        super();
        this.owner = owner;
    }

    public void onClick(View v) {
        int minute = (int) v.getTag();
        this.owner.setMinute(minute);
    }
}
