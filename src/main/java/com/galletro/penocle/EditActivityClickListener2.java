/*
 * Opens the edit screen for the row's task when the row is clicked, unless clicks are disabled or
 * canEdit is false. In DailyNotEditableAA a click reaches the editor only while a gesture is
 * active; otherwise onUpdate runs instead. The task id and date key go into the item's extras
 * bundle, which is reused between clicks.
 */
package com.galletro.penocle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galletro.penocle.androidactivities.DailyNotEditableAA;
import com.galletro.penocle.androidactivities.EditActivityAA;
import com.galletro.penocle.androidactivities.UndatedScreenAA;

class EditActivityClickListener2 implements View.OnClickListener {
    final DayViewItem dayView;//@field

    EditActivityClickListener2(DayViewItem dayView1) {
        super();
        dayView = dayView1;
    }

    @Override
    public void onClick(View rowView) {

        if (!dayView.clickable) {
            //ignore clicks while disabled
            return;
        }

        if (!dayView.canEdit()) {
            return;
        }

        // The host activity decides what happens first: DailyNotEditableAA clears its tasks and
        // UndatedScreenAA clears its notes before the editor starts.
        if (dayView.context instanceof DailyNotEditableAA) {
            if (!((DailyNotEditableAA) dayView.context).isGestureActive()) {
                dayView.onUpdate();
                return;
            } else {
                ((DailyNotEditableAA) dayView.context).clearTasks();
            }
        } else if (dayView.context instanceof UndatedScreenAA) {
            ((UndatedScreenAA) dayView.context).clearNotes();
        }

        //edit activity
        Intent i = new Intent(dayView.context, EditActivityAA.class);
        // The bundle is created once and stored on the item, so later clicks overwrite the same
        // taskId and date keys.
        if (dayView.extras == null) {
            dayView.extras = new Bundle();
        }
        dayView.extras.putString("taskId", dayView.task.getId());
        dayView.extras.putString("date", dayView.task.getDateKey());
        i.putExtras(dayView.extras);
        ((Activity) dayView.context).startActivityForResult(i, 1);
    }
}
