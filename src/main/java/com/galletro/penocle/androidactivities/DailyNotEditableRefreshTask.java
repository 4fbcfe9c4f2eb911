/*
 * Tip controller for the daily view that reloads the activity's events once a tip is hidden.
 */
package com.galletro.penocle.androidactivities;

import android.widget.LinearLayout;

class DailyNotEditableRefreshTask extends com.galletro.penocle.TipController {

	final DailyNotEditableAA activity;
	
	DailyNotEditableRefreshTask(DailyNotEditableAA activity, LinearLayout tipFrame, String tipsKey) {
		super(tipFrame, tipsKey);
		this.activity = activity;
				
	}

	@Override
	public void onTipHidden() {
		activity.loadEvents();
	}
}
