package com.galletro.penocle.androidactivities;

import android.view.Gravity;
import android.view.View;

/**
Shows the unlock popup centred over the activity's content view.
*/
class PopupShowRunnable implements Runnable {
	final PopupNotificationAA popup;
	PopupShowRunnable(PopupNotificationAA popup) { this.popup = popup; }
	@Override public void run() {
		popup.unlockPopup.showAtLocation((View) popup.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
		// Set only after showAtLocation returns, so an exception while showing leaves
		// unlockPending unchanged.
		popup.unlockPending = true;
	}
}
