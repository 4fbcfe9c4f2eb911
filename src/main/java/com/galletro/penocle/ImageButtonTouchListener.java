/*
 * Press feedback for the delete image: a press swaps in a transparent drawable, and a release or
 * cancel restores the fixed delete drawable. CancelTouchListener differs, since it asks the row
 * for its current icon.
 */
package com.galletro.penocle;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;

import com.galletro.penocletrial.R;

class ImageButtonTouchListener implements OnTouchListener {
	final DayViewItem owner;
	ImageButtonTouchListener(DayViewItem owner) {
		this.owner=owner;
	}
	@Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction()==MotionEvent.ACTION_DOWN){
            ((ImageView)v).setImageResource(R.drawable.transparent60x60);
        } else if (event.getAction()==MotionEvent.ACTION_CANCEL||event.getAction()==MotionEvent.ACTION_UP){
            ((ImageView) v).setImageResource(R.drawable.delete_activity);
        }
        
        // Not consuming the touch keeps the view's click handling working.
        return false;
    }

}
