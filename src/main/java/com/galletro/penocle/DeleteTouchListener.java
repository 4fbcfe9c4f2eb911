/*
 * Gives the delete icon press feedback. It swaps the image to a transparent drawable on press and
 * restores the delete drawable on release or cancel.
 */
package com.galletro.penocle;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galletro.penocletrial.R;

/**
 * 
 * A touch listener for the delete icon
 *
 */
class DeleteTouchListener implements View.OnTouchListener {
	
	final SearchResultAdapter host;
	
	DeleteTouchListener(SearchResultAdapter host) {
		this.host = host;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			((ImageView)v).setImageResource(R.drawable.transparent60x60);
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL || 
				event.getAction() == MotionEvent.ACTION_UP) {
		    // restore drawable
			((ImageView)v).setImageResource(R.drawable.delete_activity);
		}
		// Returning false lets the event continue to the view's own click handling.
		return false;
	}

}
