/*
 * Shows a pressed color on a day cell while a finger is down, and restores the common background
 * on release or cancel.
 */
package com.galletro.penocle.ui.listeners;

import android.view.MotionEvent;
import android.view.View;

class DayTouchListener implements View.OnTouchListener{

    final RecurrenceEditor calendar;

    DayTouchListener(RecurrenceEditor calendar) {
        this.calendar = calendar;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
            calendar.setDaySelectedColor(view);
        else if(motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_UP)
            calendar.setCommonBackground(view);
        // Returning false leaves the event unconsumed, so the cell's click listener still fires
        // after the highlight.
        return false;
    }
}
