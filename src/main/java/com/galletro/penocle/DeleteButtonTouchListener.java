/*
 * Gives the tip's close button press feedback: a transparent image replaces it on touch down, and
 * the delete image comes back on release or cancel. TipController attaches it together with
 * TipHideClickListener.
 */
package com.galletro.penocle;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galletro.penocletrial.R;

class DeleteButtonTouchListener implements View.OnTouchListener {
	final TipController controller;
	DeleteButtonTouchListener(TipController controller) {
		this.controller = controller;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			((ImageView) v).setImageResource(R.drawable.transparent60x60);
		} else if(event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP){
			((ImageView) v).setImageResource(R.drawable.delete_activity);
		}
		// Not consuming the event lets the click listener on the same view still fire.
		return false;
	}
}
