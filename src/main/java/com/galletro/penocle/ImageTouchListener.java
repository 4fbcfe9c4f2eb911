/*
 * Gives an ImageView press feedback. On ACTION_DOWN it shows a transparent image, and on ACTION_UP
 * or ACTION_CANCEL it puts the recurrence image back, so a cancelled press also restores the
 * image.
 */
package com.galletro.penocle;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galletro.penocletrial.R;

/**
 * Swaps the recurrence image while the view is pressed and restores it when
 * the touch ends.
 */
class ImageTouchListener implements View.OnTouchListener {
    final SearchResultAdapter host;

    ImageTouchListener(SearchResultAdapter host) {
        this.host = host;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ((ImageView) v).setImageResource(R.drawable.transparent60x60);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_UP) {
            ((ImageView) v).setImageResource(R.drawable.recurrence);
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}
