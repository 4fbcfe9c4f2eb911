/*
 * Gives a time cell a pressed background on touch down and restores the plate color on release or
 * cancel.
 */
package com.galletro.penocle.ui.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.galletro.penocletrial.R;

class TimeCellTouchListener2 implements View.OnTouchListener {

    final RecurrenceEditor calendar;

    TimeCellTouchListener2(RecurrenceEditor calendar) {
        this.calendar = calendar;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Single occurrences get no pressed feedback.
        if(calendar.isOccurrence) return false;
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
            view.setBackgroundColor(calendar.rootView.getResources().getColor(R.color.transparent_pressed_color));
        else if(motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_UP)
            view.setBackgroundColor(calendar.rootView.getResources().getColor(R.color.time_plate_color));
        // The event is never consumed, so the cell's click handling still runs.
        return false;
    }
}
