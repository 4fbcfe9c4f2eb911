/*
 * Handles a tap on a dial cell. It selects index 2 on the owner's time option picker, then passes
 * the cell's Integer tag to selectMinuteDial and then to highlightDial.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;

class TimeCellClickListener implements View.OnClickListener {
    final NotificationTimeEditor owner;

    TimeCellClickListener(NotificationTimeEditor owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.timeOptionPicker.selectIndex(2);
        Integer minuteValue = (Integer) v.getTag();
        this.owner.selectMinuteDial(minuteValue.intValue());
        this.owner.highlightDial(minuteValue.intValue());
    }
}
