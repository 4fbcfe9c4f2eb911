/*
 * Opens a notification editor for a row's note when editing is allowed, after snapshotting the
 * task. Undated or untimed notes get the absolute editor, and all others get the relative one.
 * Both editors reach back through owner for the snapshot, the row view and the context.
 */
package com.galletro.penocle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galletro.penocletrial.R;

class NotificationClickListener2 implements View.OnClickListener {

    final DayViewItem owner;

    NotificationClickListener2(DayViewItem owner) {
        this.owner = owner;
    }

    final int computeOption(){
        return PenocleUtil.compareNotes(owner.task, owner.tagSnapshot);
    }

    @Override
    public void onClick(View v) {
        if (owner.canEdit()) {
            PenocleUtil.markAlarmsPending();
            //save persistent
            owner.tagSnapshot = PenocleUtil.copyNote(owner.task);

            // The relative editor shows its status checkbox only when the task has a non-zero
            // start reminder.
            boolean showStatusCb=owner.task.getStartReminder() != 0;

            LayoutInflater li = (LayoutInflater)owner.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (owner.task.isUndated() || owner.task.isUntimed()) {
                // Both editors receive null as their activity argument.
                new AbsoluteNotificationPopup(this, null, li.inflate(R.layout.absolute_notification_popup,
                    (LinearLayout) owner.rowView.findViewById(R.id.setNotificationPopupLayout)),owner.task);
            } else {
                new RelativeNotificationPopup(this, null, li.inflate(R.layout.relative_notification_popup,
                        (LinearLayout) owner.rowView.findViewById(R.id.setNotificationPopupLayout)),owner.task,showStatusCb);
            }
        }
    }

}
