/*
 * Touch listener that tints a view with the pressed colour on ACTION_DOWN and restores the time
 * plate colour on ACTION_UP or ACTION_CANCEL. Other actions, such as ACTION_MOVE, leave the colour
 * unchanged.
 */
package com.galletro.penocle;

import android.view.MotionEvent;
import android.view.View;

import com.galletro.penocletrial.R;

class PressColorTouchListener implements View.OnTouchListener
    {
    final DurationPickerPopup owner;
    
    PressColorTouchListener (DurationPickerPopup owner)
        {
        this.owner = owner;
        }
    
    @Override
    public boolean onTouch (View v, MotionEvent event)
        {
        if (event.getAction () == MotionEvent.ACTION_DOWN)
            v.setBackgroundColor(owner.context.getResources ().getColor (R.color.transparent_pressed_color));
        else if (event.getAction () == MotionEvent.ACTION_CANCEL ||
                 event.getAction () == MotionEvent.ACTION_UP)
            v.setBackgroundColor (owner.context.getResources ().getColor (R.color.time_plate_color));
        // Returning false leaves the event unconsumed, so the view's own touch handling, including
        // its click listener, still runs.
        return false;
        }
    }
