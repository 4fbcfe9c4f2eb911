/*
 * Runs the daily activity's layout-dependent setup once: after a layout pass it fills the time
 * marks, binds the hour cells and loads events, then unregisters itself and flags a refresh.
 */
package com.galletro.penocle.androidactivities;

import android.view.ViewTreeObserver;

class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final DailyNotEditableAA dailyActivity;

	LayoutReadyListener(DailyNotEditableAA da) {
		dailyActivity = da;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onGlobalLayout() {
		dailyActivity.fillTimeMarks();
		dailyActivity.bindHourCells();
		dailyActivity.loadEvents();
		// Removing the listener keeps later layout passes from repeating the setup.
		dailyActivity.findViewById(android.R.id.content).getViewTreeObserver()
				.removeGlobalOnLayoutListener(this);
		dailyActivity.needsRefresh = true;	
	}
}
