/*
 * Handles a click on an hour dial cell: reads the even hour, 0 to 22, that createDials stored in
 * the cell's tag and applies it through setHour.
 */
package com.galletro.penocle;

import android.view.View;

class HourDialClickListener implements View.OnClickListener {
    final DurationPickerPopup owner;

    HourDialClickListener(DurationPickerPopup owner) {
        super();
        this.owner = owner;
    }

    public void onClick(View v) {
        int hour = (int) v.getTag();
        this.owner.setHour(hour);
    }
}
