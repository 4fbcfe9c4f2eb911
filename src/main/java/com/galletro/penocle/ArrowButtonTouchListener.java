package com.galletro.penocle;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galletro.penocletrial.R;

/**
 * Swaps the arrow image while the button is held and restores arrow_left when the touch ends,
 * whatever image it had before.
 */
class ArrowButtonTouchListener implements View.OnTouchListener {
	
	final CalendarPopup owner;
	
	ArrowButtonTouchListener( CalendarPopup owner ) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch( View view, MotionEvent event ) {
		
		// if finger pressed on the button, show pressed image
		if( event.getAction() == MotionEvent.ACTION_DOWN ) {
			
			(( ImageView ) view).setImageResource( R.drawable.transparent60x60 );
			
		}
		
		// if touch is cancelled or finger lifted, restore arrow image
		if( event.getAction() == MotionEvent.ACTION_CANCEL ||
			event.getAction() == MotionEvent.ACTION_UP ) {
			
			(( ImageView ) view).setImageResource( R.drawable.arrow_left );
			
		}
		
		// Returning false leaves the event to the view, so its click listener still fires.
		return false;
		
	}

}
