/*
 * Replaces the right arrow image with a transparent one while it is pressed, and restores the
 * arrow on release or cancel.
 */
package com.galletro.penocle.ui.listeners;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galletro.penocletrial.R;

class NextArrowTouchListener implements View.OnTouchListener{

    final RecurrenceEditor calendar;

    NextArrowTouchListener(RecurrenceEditor calendar) {
        this.calendar = calendar;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Move events match neither branch, so the image stays as it is.
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
            ((ImageView)view).setImageResource(R.drawable.transparent60x60);
        else if(motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_UP)
            ((ImageView)view).setImageResource(R.drawable.arrow_right);
        // The event is not consumed, so the arrow's click handling still runs after the image
        // swap.
        return false;
    }
}
