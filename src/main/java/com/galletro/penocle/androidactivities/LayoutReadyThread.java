/*
 * Runs on a worker thread and immediately queues a LayoutReadyUiRunnable on the activity's UI
 * thread.
 */
package com.galletro.penocle.androidactivities;

class LayoutReadyThread implements Runnable {
	LayoutReadyListener2 listener;

	@Override
	public void run() {
		listener.activity.runOnUiThread(new LayoutReadyUiRunnable(this));
	}
	
	LayoutReadyThread(LayoutReadyListener2 listener) {
		this.listener = listener;
	}

}
