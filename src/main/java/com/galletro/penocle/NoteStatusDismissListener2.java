/*
 * Runs when the status popup closes: redraws the row item, then re-fires alarms for its task, as
 * the counterpart to markAlarmsPending in the click listener.
 */
package com.galletro.penocle;

import android.widget.PopupWindow;

class NoteStatusDismissListener2 implements PopupWindow.OnDismissListener {
    private final NoteStatusClickListener2 owner;
    NoteStatusDismissListener2(NoteStatusClickListener2 owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        owner.owner.onUpdate();
        PenocleUtil.fireAlarms(owner.owner.context, owner.owner.task.getId());
    }
}
