/*
 * A task-view item that, through the week activity's shared busy flag, reports itself clickable
 * only when nothing else is in progress, and claims the flag when it does.
 */
package com.galletro.penocle.androidactivities;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.galletro.penocle.TaskViewItem;

class WeekScrollGuardC extends TaskViewItem {

	final CalendarWeekAA weekActivity;

	
	WeekScrollGuardC(CalendarWeekAA weekActivity, Context context, Bundle e,
			LinearLayout container, int baseColor) {
		super(context, e, container, baseColor);
		this.weekActivity = weekActivity;
	}
	
	@Override
	public boolean isClickable() {
		// busy is set even when false is returned; something else must clear it later.
		boolean retVal = !weekActivity.busy;
		weekActivity.busy = true;
		return retVal;
	}
}
