/*
 * Touch listener for cells whose selected one is owner.selectedHourDial. ACTION_DOWN shows the
 * pressed dial. Release or cancel gives the selected cell the pressed look and any other cell the
 * unpressed look. It returns false, so clicks still reach the view.
 */
package com.galletro.penocle;

import android.view.MotionEvent;
import android.view.View;

import com.galletro.penocletrial.R;

class TimeDialCellTouchListener implements View.OnTouchListener
    {
    final DurationPickerPopup owner;
    
    TimeDialCellTouchListener (DurationPickerPopup owner)
        {
        this.owner = owner;
        }
    
    @Override
    public boolean onTouch (View v, MotionEvent event)
        {
        if (event.getAction () == MotionEvent.ACTION_DOWN)
            v.setBackgroundResource (R.drawable.time_dial_pressed);
        else if (event.getAction () == MotionEvent.ACTION_CANCEL ||
                 event.getAction () == MotionEvent.ACTION_UP)
            {
            if (v == owner.selectedHourDial)
                v.setBackgroundResource (R.drawable.time_cell_pressed);
            else
                v.setBackgroundResource (R.drawable.time_cell_unpressed);
            }
        return false;
        }

    }
