/*
 * Press feedback for calendar day cells. ACTION_DOWN paints the pressed color. On release or
 * cancel, the cell gets the today color if it is the owner's selectedCell and the common
 * background otherwise. Returning false lets the cell's click listener still run.
 */
package com.galletro.penocle;

import android.view.MotionEvent;
import android.view.View;

import com.galletro.penocletrial.R;

class DayCellTouchListener implements View.OnTouchListener {
    final CalendarPopup owner;

    DayCellTouchListener(CalendarPopup owner) {
        super();
        this.owner = owner;
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setBackgroundResource(R.color.button_selected_background_color);
        } else if ((event.getAction() == MotionEvent.ACTION_CANCEL) || (event.getAction() == MotionEvent.ACTION_UP)) {
            if (v == this.owner.selectedCell) {
                v.setBackgroundResource(R.color.calendar_today);
            } else {
                v.setBackgroundResource(R.color.calendar_common_background);
            }
        }
        return false;
    }
}
