/*
 * Press feedback for the alarm icon. It shows a transparent drawable on press and restores the
 * active-alarm drawable on release or cancel, whatever the note's state.
 */
package com.galletro.penocle;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galletro.penocletrial.R;

class NotificationTouchListener implements View.OnTouchListener {
    
    final SearchResultAdapter host;
    
    NotificationTouchListener(SearchResultAdapter host) {
        this.host = host;
    }
    
    @Override   
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ((ImageView)v).setImageResource(R.drawable.transparent60x60);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL || 
                event.getAction() == MotionEvent.ACTION_UP) {
            ((ImageView)v).setImageResource(R.drawable.alarm_active);
        }
        // Returning false lets the event continue to the view's own click handling.
        return false;
    }
}
