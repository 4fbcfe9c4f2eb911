/*
 * Connects one day-list row to the DailyNotEditableAA activity by writing its state changes
 * straight into that activity's fields. Selecting the row removes it from the activity's untimed
 * ids and event list. canEdit and onUpdate share the activity's isBusy flag as a one-at-a-time
 * edit lock.
 */
package com.galletro.penocle.androidactivities;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.galletro.penocle.DayViewItem;
import com.galletro.penocle.Note;

//row of the day list, reports its changes back to the activity
class DailyActivityRow extends DayViewItem {
	DailyNotEditableAA activity;
	
	DailyActivityRow(DailyNotEditableAA activity, Note note, boolean startsFromYesterday, boolean endsNextDay, Context c, Bundle extras, LinearLayout taskArea, int index) {
		super(note, startsFromYesterday, endsNextDay, c, extras, taskArea, index);
		this.activity = activity;
	}


	/**
	 * A true flag reloads the events; a false hasChanges leaves an earlier change standing.
	 */
	@Override
	public void onRowsChanged(boolean flag, boolean hasChanges) {
		if (flag) {
			activity.loadEvents();
		}
		activity.hasChanges |= hasChanges;
	}


	@Override
	public void onSelected() {
		activity.untimedNoteIds.remove(getTaskId());
		activity.dayModel.eventItems.remove(this);
    	// When allocated bytes reach the memory limit, the whole event list is reloaded instead of
    	// only being patched.
    	if (activity.allocatedBytes >= activity.memoryLimit) {
    		activity.loadEvents();
    	}
    	// If no rows remain, or the new last row does not show its modified date, the trailing
    	// view in taskArea is dropped; the child-count check keeps removeViewAt off an empty
    	// layout.
    	if ((activity.dayModel.eventItems.isEmpty() || !activity.dayModel.eventItems.get(activity.dayModel.eventItems.size() - 1).isModifiedDateShown()) && activity.taskArea.getChildCount() > 0) {
    		//extra text view to hide
    		activity.taskArea.removeViewAt(activity.taskArea.getChildCount() - 1);
    	}
    	activity.hasChanges = true;
    	activity.chainViews();
		activity.updateVisibility();
	}


	@Override
	public boolean canEdit() {
		// The first caller gets true and sets isBusy; later calls return false until onUpdate
		// clears it.
		boolean isTrue = !activity.isBusy;
		activity.isBusy = true;
		return isTrue;
	}


	@Override
	public void onUpdate() {
		activity.isBusy = false;
	}
	
}
