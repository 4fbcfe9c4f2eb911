/*
 * Gives press feedback on the reminder icon: pressing swaps in a transparent image, and release or
 * cancel restores the alarm icon through updateAlarmIcon.
 */
package com.galletro.penocle;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galletro.penocletrial.R;

class ReminderTouchListener implements View.OnTouchListener {
    final DayViewItem dayView;//@field

    ReminderTouchListener(DayViewItem dayView) {
        super();
        this.dayView = dayView;
    }

    @Override
    public boolean onTouch(View imgView, MotionEvent motion) {
        if (motion.getAction() == MotionEvent.ACTION_DOWN) {
            ((ImageView) imgView).setImageResource(R.drawable.transparent60x60);
        } else if (motion.getAction() == MotionEvent.ACTION_CANCEL
                || motion.getAction() == MotionEvent.ACTION_UP) {
            dayView.updateAlarmIcon();
        }
        // Returning false leaves the event unconsumed, so the icon's click listener still runs.
        return false;
    }
}
