/*
 * Waits for the editor's first global layout, then starts a thread whose only job is to post the
 * time-section setup back to the UI thread. timeStubInflated makes this happen once, even though
 * layout passes repeat.
 */
package com.galletro.penocle.androidactivities;

import android.view.ViewTreeObserver;

class LayoutReadyListener2 implements ViewTreeObserver.OnGlobalLayoutListener {
	ViewTreeObserver.OnGlobalLayoutListener self;
	EditActivityAA activity;
	
	@Override
	public void onGlobalLayout() {
		if (!activity.timeStubInflated) {
			activity.timeStubInflated = true;
			Thread thread = new Thread(new LayoutReadyThread(this));
			thread.start();
		}
	}

	LayoutReadyListener2(EditActivityAA activity) {
		this.activity = activity;
		this.self = this; //for unregister
	}
	
}
