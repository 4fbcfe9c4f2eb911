package com.galletro.penocle.androidactivities;

import android.view.MotionEvent;
import android.view.View;

/**
Drag listener that slides the view open to the right and snaps it open past SNAP_RATIO of the container
*/
class PopupSwipeDismissListener implements View.OnTouchListener {
	
	final PopupNotificationAA popup;
	PopupSwipeDismissListener(PopupNotificationAA popup) {
		this.popup = popup;
		// The slider counts as open once its right edge passes this fraction of the container's
		// right edge.
		this.SNAP_RATIO = 0.8;
	}

	private final double SNAP_RATIO;

	private int downX; // saves raw x coordinate of down-event
	private int originLeft;	// saves current x coordinate of left edge at down-event
	private int originRight; // saves current x coordinate of right edge at down-event
	private int newLeft, newRight;
	private int containerRight;
	@Override public boolean onTouch(View v, MotionEvent event)
	{
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// save down coordinates
			downX = (int) event.getRawX();
			originLeft = v.getLeft();
			originRight = v.getRight();
			containerRight = popup.unlockSliderLayout.getRight();
		}
		else if(event.getAction() == MotionEvent.ACTION_MOVE)
		{
			// get horizontal delta from down-event
			int currentX = (int)event.getRawX();
			// Raw screen x is used because the view itself moves, and a view-relative x would
			// shift under the finger.
			int deltaX = currentX - downX;
			newLeft = originLeft + deltaX;
			newRight = originRight + deltaX;
			
			// if opening will not underflow or overflow...
			if(newLeft >= originLeft && newRight <= containerRight)
			{
				// move by delta x
				v.setLeft(newLeft);
				v.setRight(newRight);
				
				if(newRight > containerRight * SNAP_RATIO) popup.hideUnlockSlider();
			}
		}
		else if(event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP)
		{
			if(newRight > containerRight * SNAP_RATIO) // snap fully open
			{
				newRight = containerRight;
				// Keeps the original width: origin 20..120 with containerRight 500 gives 400..500.
				newLeft = newRight - originRight + originLeft;
				v.setLeft(newLeft);
				v.setRight(newRight);
				popup.hideUnlockSlider();
			}
			else // snap closed
			{
				newLeft = originLeft;
				newRight = originRight;
				v.setLeft(newLeft);
				v.setRight(newRight);
			}
		}
		
		// Consumes every event, because the DOWN must be claimed for the MOVE and UP events to
		// arrive here.
		return true;
	}
}
