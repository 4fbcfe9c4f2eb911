/*
 * When the time popup closes, restores the task from the snapshot if saved is still true, then
 * redraws the row and re-fires alarms for the task.
 */
package com.galletro.penocle;

import android.widget.PopupWindow;

class TimeEditDismissListener implements PopupWindow.OnDismissListener {
    private final TimeEditClickListener owner;
    TimeEditDismissListener(TimeEditClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        if (owner.saved)
            PenocleUtil.copyNoteInto(owner.owner.task, owner.owner.tagSnapshot);
        owner.owner.onUpdate();
        PenocleUtil.fireAlarms(owner.owner.context, owner.owner.task.getId());
    }
}
