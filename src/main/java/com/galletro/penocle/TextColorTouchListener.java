/*
 * Gives a TextView press feedback. On ACTION_DOWN its text takes the calendar background color,
 * and on ACTION_UP or ACTION_CANCEL it takes the time mark color.
 */
package com.galletro.penocle;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galletro.penocletrial.R;

/**
 * Changes the text color while the view is pressed and restores it when the
 * touch ends.
 */
class TextColorTouchListener implements View.OnTouchListener {
    final SearchResultAdapter host;

    TextColorTouchListener(SearchResultAdapter host) {
        this.host = host;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ((TextView) v).setTextColor(host.context.getResources().getColor(
                    R.color.calendar_common_background));
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_UP) {
            ((TextView) v).setTextColor(host.context.getResources().getColor(
                    R.color.time_mark_text_color));
        }
        // Returning false leaves the touch unconsumed, so click listeners on the same view still
        // fire.
        return false;
    }
}
