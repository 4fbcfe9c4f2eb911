/*
 * Forwards touch down to the calendar popup's highlight and release or cancel to its clear,
 * without consuming the event, so clicks still fire.
 */
package com.galletro.penocle;

import android.view.MotionEvent;
import android.view.View;

class PressTouchListener implements View.OnTouchListener {
	final CalendarPopup cal;
	PressTouchListener(CalendarPopup cal) {
		this.cal = cal;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			cal.highlightView(v);
		} else if(event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP){
			cal.clearHighlight(v);
		}
		return false;
	}
}
