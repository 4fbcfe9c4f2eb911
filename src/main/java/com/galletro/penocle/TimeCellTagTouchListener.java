/*
 * Touch listener for cells whose selected one is owner.selectedMinuteDial. While the owner's hour
 * tag is not 24, ACTION_DOWN shows the pressed dial, and release or cancel keeps the pressed look
 * only on the selected cell. When the tag is 24 the background is left as it is. The event is
 * never consumed.
 */
package com.galletro.penocle;

import android.view.MotionEvent;
import android.view.View;

import com.galletro.penocletrial.R;

class TimeCellTagTouchListener implements View.OnTouchListener
    {
    final DurationPickerPopup owner;
    
    TimeCellTagTouchListener (DurationPickerPopup owner)
        {
        this.owner = owner;
        }
    
    @Override
    public boolean onTouch (View v, MotionEvent event)
        {
        // No press feedback while the hour tag is 24.
        if ((Integer) owner.hourDigit.getTag ()  != 24)
            {
            if (event.getAction () == MotionEvent.ACTION_DOWN)
                v.setBackgroundResource (R.drawable.time_dial_pressed);
            else if (event.getAction () == MotionEvent.ACTION_CANCEL ||
                     event.getAction () == MotionEvent.ACTION_UP)
                {
                // After release, the selected cell returns to the pressed look and every other
                // cell to the unpressed look.
                if (v == owner.selectedMinuteDial)
                    v.setBackgroundResource (R.drawable.time_cell_pressed);
                else
                    v.setBackgroundResource (R.drawable.time_cell_unpressed);
                }
            }
        return false;
        }

    }
