/*
 * Notification editor for dated, timed notes, opened by NotificationClickListener2. Confirming
 * compares the edited reminder against the row's snapshot and opens a change dialog with no popup
 * to dismiss. Dismissal refreshes the row and re-fires alarms for the reminder.
 */
package com.galletro.penocle;

import android.view.View;

import com.galletro.penocle.androidactivities.EditActivityAA;
import com.galletro.penocle.ui.listeners.NotificationTimeEditor;

class RelativeNotificationPopup extends NotificationTimeEditor{
    final NotificationClickListener2 owner;
    RelativeNotificationPopup(NotificationClickListener2 own, EditActivityAA context, View parentView, Note src, boolean showStatusCb){
        super(context,parentView,src,showStatusCb);
        owner=own;
    }

    @Override
    public void onConfirm() {
        int option = owner.computeOption();
        new RelativeNotificationCallback(this, reminder, owner.owner.tagSnapshot, owner.owner.context, owner.owner.rowView).showChangeDialog(option, 4, null);
    }

    @Override
    public void onDismissed(){
        owner.owner.onUpdate();
        // Counterpart to markAlarmsPending in the click listener.
        PenocleUtil.fireAlarms(owner.owner.context, reminder.getId());
    }
}
