/*
 * Gives a dial cell a pressed background while a finger is down. On release or cancel it puts back
 * the selected background if the cell is the owner's selectedDialCell, and the unpressed
 * background otherwise.
 */
package com.galletro.penocle.ui.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.galletro.penocletrial.R;

class TimeCellTouchListener implements View.OnTouchListener {
    final NotificationTimeEditor owner;

    TimeCellTouchListener(NotificationTimeEditor owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setBackgroundResource(R.drawable.time_dial_pressed);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            if (v == this.owner.selectedDialCell) {
                v.setBackgroundResource(R.drawable.time_cell_pressed);
            } else {
                v.setBackgroundResource(R.drawable.time_cell_unpressed);
            }
        }
        // Returning false leaves the event unconsumed, so the cell's click listener still fires.
        // Other actions, such as moves, leave the background unchanged.
        return false;
    }
}
