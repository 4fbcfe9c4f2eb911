/*
 * Undoes ShowProgressRunnable's spinner: it clears the running animation, then sets the view GONE
 * so it no longer takes layout space.
 */
package com.galletro.penocle.androidactivities;

import android.view.View;

class HideProgressRunnable implements Runnable {

	final SearchAA activity;

	HideProgressRunnable(SearchAA activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.progressSpinner.clearAnimation();
		activity.progressSpinner.setVisibility(View.GONE);
	}
}
