/*
 * Selects index 2 on the owner's time option picker, then calls selectMinuteDial with
 * timeDigitView's Integer tag plus one, without clamping: a tag of 7 gives 8.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;

class HourIncrementClickListener implements View.OnClickListener {
    final NotificationTimeEditor owner;

    HourIncrementClickListener(NotificationTimeEditor owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.timeOptionPicker.selectIndex(2);
        this.owner.selectMinuteDial(((Integer) this.owner.timeDigitView.getTag()).intValue() + 1);
    }
}
