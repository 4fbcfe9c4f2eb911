/*
 * Press feedback for a row's status icon. The icon goes transparent on press; on release or cancel
 * it is redrawn from the note's current status, reloaded from the database by the id in the view's
 * tag.
 */
package com.galletro.penocle;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galletro.penocletrial.R;

/**
 * 
 * On this we will have an image icon which changes
 * based on the status of the activity
 * 
 */
class StatusTouchListener implements View.OnTouchListener {
    
    final SearchResultAdapter host;
    
    StatusTouchListener(SearchResultAdapter host) {
        this.host = host;
    }
    
    @Override   
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ((ImageView)v).setImageResource(R.drawable.transparent60x60);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL || 
                event.getAction() == MotionEvent.ACTION_UP) {
            // A view without a tag keeps the transparent image after release.
            if (v.getTag() != null) {
                String taskId = (String)v.getTag();
                Note item = host.getDatabase().getActivity(taskId);
                host.setStatusIcon((ImageView)v, item.getStatus());
            }
        }
        // Returning false lets the event continue to the view's own click handling.
        return false;
    }
}
