/*
 * Touch listener that asks the owner to mark the view selected when a press starts and unselected
 * when it ends or is cancelled. It returns false, so the event still reaches the view's own click
 * handling.
 */
package com.galletro.penocle;

import android.view.MotionEvent;
import android.view.View;

class PressFeedbackTouchListener implements View.OnTouchListener
    {
    final DurationPickerPopup owner;
    
    PressFeedbackTouchListener (DurationPickerPopup owner)
        {
        this.owner = owner;
        }
    
    @Override
    public boolean onTouch (View v, MotionEvent event)
        {
        if (event.getAction () == MotionEvent.ACTION_DOWN)
            owner.markSelected (v);
        else if (event.getAction () == MotionEvent.ACTION_CANCEL ||
                 event.getAction () == MotionEvent.ACTION_UP)
            owner.markUnselected (v);
        return false;
        }

    }
