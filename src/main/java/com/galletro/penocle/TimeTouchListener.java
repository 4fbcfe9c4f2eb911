/*
 * Gives press feedback on text views by recolouring the text while touched: down switches to the
 * calendar background colour, and up or cancel switches to the time mark colour. DayViewItem
 * attaches it to both the time label and the tag label.
 */
package com.galletro.penocle;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galletro.penocletrial.R;

class TimeTouchListener implements View.OnTouchListener {
    final DayViewItem dayView;//@field

    TimeTouchListener(DayViewItem dayView) {
        super();
        this.dayView = dayView;
    }

    @Override
    public boolean onTouch(View textArea, MotionEvent motion) {
        if (motion.getAction() == MotionEvent.ACTION_DOWN) {
            TextView tv = (TextView) textArea;
            tv.setTextColor(dayView.context
                    .getResources().getColor(
                            R.color.calendar_common_background));
        } else if (motion.getAction() == MotionEvent.ACTION_CANCEL
                || motion.getAction() == MotionEvent.ACTION_UP) {
            TextView tv = (TextView) textArea;
            tv.setTextColor(dayView.context
                    .getResources().getColor(
                            R.color.time_mark_text_color));
        }
        // Returning false lets the view's click listener still handle the touch.
        return false;
    }
}
