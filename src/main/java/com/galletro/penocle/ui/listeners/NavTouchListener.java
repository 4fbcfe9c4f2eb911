/*
 * Switches a navigation button to its selected look on press and back to normal on release or
 * cancel, through the calendar editor.
 */
package com.galletro.penocle.ui.listeners;

import android.view.MotionEvent;
import android.view.View;

class NavTouchListener implements View.OnTouchListener {

    final RecurrenceEditor calendar;

    NavTouchListener(RecurrenceEditor calendar) {
        this.calendar = calendar;
    }

    @Override
    public boolean onTouch(View button, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN)
            calendar.setButtonSelected(button);
        else if(event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP)
            calendar.setButtonNormal(button);
        // Returning false keeps the button's click handling working.
        return false;
    }
}
