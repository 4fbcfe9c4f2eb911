/*
 * Highlights all three date picker views together while one is pressed. A down event outside
 * dismissal paints them with the pressed color, and an up or cancel restores the plate color. The
 * event is never consumed, so click handling still runs.
 */
package com.galletro.penocle.ui.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.galletro.penocletrial.R;

class PressHighlightListener implements View.OnTouchListener {

	final NotificationPopup owner;

	PressHighlightListener(NotificationPopup owner) {
		this.owner = owner;
	}
	@Override
	public boolean onTouch(View touchView, MotionEvent event) {
		// The restore branch does not check dismissing, so a press that began before dismissal is
		// still cleared.
		if (event.getAction() == MotionEvent.ACTION_DOWN && !owner.dismissing) {
			owner.datePicker1.setBackgroundColor(owner.context.getResources().getColor(R.color.transparent_pressed_color));
			owner.datePicker2.setBackgroundColor(owner.context.getResources().getColor(R.color.transparent_pressed_color));
			owner.datePicker3.setBackgroundColor(owner.context.getResources().getColor(R.color.transparent_pressed_color));
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
			owner.datePicker1.setBackgroundColor(owner.context.getResources().getColor(R.color.time_plate_color));
			owner.datePicker2.setBackgroundColor(owner.context.getResources().getColor(R.color.time_plate_color));
			owner.datePicker3.setBackgroundColor(owner.context.getResources().getColor(R.color.time_plate_color));
		}
		return false;
	}

}
