/*
 * Notification editor for undated or untimed notes, opened by NotificationClickListener2.
 * Confirming compares the edited reminder with the row's snapshot and opens a change dialog with
 * no popup to dismiss. Dismissal refreshes the row and re-fires alarms for the reminder.
 */
package com.galletro.penocle;

import android.view.View;

import com.galletro.penocle.androidactivities.EditActivityAA;
import com.galletro.penocle.ui.listeners.NotificationSettingsEditor;

class AbsoluteNotificationPopup extends NotificationSettingsEditor{
    final NotificationClickListener2 owner;
    AbsoluteNotificationPopup(NotificationClickListener2 own, EditActivityAA context, View parentView, Note src){
        super(context,parentView,src);
        owner=own;
    }

    @Override
    public void onConfirm() {
        int option = owner.computeOption();
        new AbsoluteNotificationCallback(this, reminder, owner.owner.tagSnapshot, owner.owner.context, owner.owner.rowView).showChangeDialog(option, 4, null);

    }

    @Override
    public void onDismissed(){
        owner.owner.onUpdate();
        // Counterpart to the markAlarmsPending call that the click listener made when it opened
        // this editor.
        PenocleUtil.fireAlarms(owner.owner.context, reminder.getId());
    }
}
