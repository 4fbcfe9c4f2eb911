/*
 * Day-view row item that reports back to the daily activity: edits may reload events and mark
 * unsaved changes, and selection drops the item and re-lays out the rest. canEdit and onUpdate
 * work as a busy lock around editing.
 */
package com.galletro.penocle.androidactivities;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.galletro.penocle.DayViewItem;
import com.galletro.penocle.Note;

class DailyTaskEditorA extends DayViewItem {

    final DailyNotEditableAA activity;

    DailyTaskEditorA(DailyNotEditableAA activity,
                     Note task, boolean startsPreviousDay, boolean endsNextDay,
                     Context context, Bundle extras, LinearLayout rowView, int defaultTagColor) {
        super(task, startsPreviousDay, endsNextDay,
                context, extras, rowView, defaultTagColor);
        this.activity = activity;
    }


    @Override
    public void onRowsChanged(boolean shouldRefresh, boolean flagChanges) {
        if (shouldRefresh) {
            activity.loadEvents();
        }
        // The OR-assignment keeps an earlier true, so a call with false never clears pending
        // changes.
        activity.hasChanges |= flagChanges;
    }

    @Override
    public void onSelected() {
        activity.dayModel.eventItems.remove(this);
        // Reloads events only after the activity's tracked allocation reaches its limit.
        if (activity.allocatedBytes >= activity.memoryLimit) {
            activity.loadEvents();
        }
        activity.updateTimeMarks();
        activity.hasChanges = true;
        activity.chainViews();
        activity.updateVisibility();
    }

    @Override
    public boolean canEdit() {
        // Test-and-set: only a caller that finds the activity idle gets true, and the flag stays
        // set until onUpdate clears it.
        boolean shouldEdit = !activity.isBusy;
        activity.isBusy = true;
        return shouldEdit;
    }

    @Override
    public void onUpdate() {
        activity.isBusy = false;
    }

}
