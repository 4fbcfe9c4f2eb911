/*
 * A week view item that uses the week screen's shared busy flag so that only one item click goes
 * through until onItemClicked clears the flag.
 */
package com.galletro.penocle.androidactivities;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.galletro.penocle.WeekViewItem;

class CalendarWeekBusyFlagTask extends WeekViewItem{
    final CalendarWeekAA weekView;
	
	CalendarWeekBusyFlagTask(CalendarWeekAA view, Context context, Bundle bundle, LinearLayout linear, int baseColor, int layoutType){
		super(context, bundle, linear, baseColor, layoutType);
		weekView = view;
	}

	@Override
	public boolean isClickable() {
		// Reads and sets the flag in one step: the first caller gets true, and every later caller
		// gets false until onItemClicked resets it.
		boolean result = !weekView.busy;
		weekView.busy = true;
		return result;
	}

	@Override
	public void onItemClicked() {
		weekView.busy = false;
	}
}
