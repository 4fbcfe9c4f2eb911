/*
 * On the UI thread, unregisters the layout listener, makes the time layout stub visible and
 * initializes the time tab's views. Any exception in these steps is swallowed, so a failure leaves
 * the remaining steps undone.
 */
package com.galletro.penocle.androidactivities;

import android.view.View;

import com.galletro.penocletrial.R;

class LayoutReadyUiRunnable implements Runnable {
	LayoutReadyThread task;
	@Override
	public void run() {
		try {
			task.listener.activity.findViewById(android.R.id.content).getViewTreeObserver().removeGlobalOnLayoutListener(task.listener.self);
			task.listener.activity.findViewById(R.id.timeLayoutStub).setVisibility(View.VISIBLE);
			task.listener.activity.timeTab.initViews();
		} catch (Exception e) {
			//ignored
		}
	}
	LayoutReadyUiRunnable(LayoutReadyThread task) {
		this.task = task;
	}

}
