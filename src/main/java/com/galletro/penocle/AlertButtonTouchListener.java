package com.galletro.penocle;

import android.view.MotionEvent;
import android.view.View;

/**
 * Highlights a dialog button while pressed and restores it on release or cancel.
 */
class AlertButtonTouchListener implements View.OnTouchListener {
	
	final AlertDialogWindow dialog;
	
	AlertButtonTouchListener( AlertDialogWindow dialog ) {
		this.dialog = dialog;
	}
	
	@Override
	public boolean onTouch( View view, MotionEvent event ) {

		// if finger pressed on the button, set it as highlighted
		if( event.getAction() == MotionEvent.ACTION_DOWN ) {
			
			dialog.highlightButton( view );
			
		}
		
		// if touch is cancelled or finger lifted, set button state as unhighlighted
		if( event.getAction() == MotionEvent.ACTION_CANCEL ||
			event.getAction() == MotionEvent.ACTION_UP ) {
			
			dialog.unhighlightButton( view );
			
		}

		// Returning false lets the click listener still fire.
		return false;
		
	}

}
