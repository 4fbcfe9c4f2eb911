/*
 * A week-view item that lets one click through at a time using the week activity's shared busy
 * flag: isClickable claims the flag and onItemClicked releases it.
 */
package com.galletro.penocle.androidactivities;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.galletro.penocle.WeekViewItem;

class WeekFlingGuardC extends WeekViewItem {

	final CalendarWeekAA weekActivity;

	WeekFlingGuardC(CalendarWeekAA weekActivity, Context context, Bundle e,
			LinearLayout parent, int baseColor, int layoutType) {
		super(context, e, parent, baseColor, layoutType);
		this.weekActivity = weekActivity;
	}
	
	@Override
	public boolean isClickable() {
		// Reads busy and then sets it, so the first caller gets true and later callers get false
		// until busy is cleared.
		boolean retVal = !weekActivity.busy;
		weekActivity.busy = true;
		return retVal;
	}
	
	@Override
	public void onItemClicked() {
		weekActivity.busy = false;
	}
}
