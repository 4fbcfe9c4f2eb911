/*
 * Colors a picker button while it is pressed and restores the time plate color on release or
 * cancel. Other actions, such as moves, leave the color unchanged.
 */
package com.galletro.penocle.ui.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.galletro.penocletrial.R;

class PressedColorTouchListener implements View.OnTouchListener {
    final NotificationPopup popup;

    PressedColorTouchListener(NotificationPopup popup) {
        this.popup = popup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setBackgroundColor(popup.context.getResources().getColor(R.color.transparent_pressed_color));
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            v.setBackgroundColor(popup.context.getResources().getColor(R.color.time_plate_color));
        }
        // Returning false leaves the event unconsumed, so the view's own handling still runs and
        // its click listener still fires on release.
        return false;
    }
}
