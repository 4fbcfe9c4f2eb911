/*
 * Press feedback for the recurrence image: a press blanks it with a transparent drawable, and a
 * release or cancel lets the row item redraw its recurrence icon.
 */
package com.galletro.penocle;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;

import com.galletro.penocletrial.R;

class SecondaryTouchListener implements OnTouchListener {
	final DayViewItem owner;
	SecondaryTouchListener(DayViewItem owner) {
		this.owner=owner;
	}
	@Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction()==MotionEvent.ACTION_DOWN){
            ((ImageView)v).setImageResource(R.drawable.transparent60x60);
        } else if (event.getAction()==MotionEvent.ACTION_CANCEL||event.getAction()==MotionEvent.ACTION_UP){
            owner.updateRecurrenceIcon();
        }
        
        // Returning false keeps the view's normal click handling.
        return false;
    }

}
