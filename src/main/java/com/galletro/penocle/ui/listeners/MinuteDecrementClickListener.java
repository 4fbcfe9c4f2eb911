/*
 * Selects index 2 on the owner's time option picker, then calls setPeriod with periodView's
 * Integer tag minus one, without clamping: a tag of 5 gives 4.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;

class MinuteDecrementClickListener implements View.OnClickListener {
    final NotificationTimeEditor owner;

    MinuteDecrementClickListener(NotificationTimeEditor owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.timeOptionPicker.selectIndex(2);
        this.owner.setPeriod(((Integer) this.owner.periodView.getTag()).intValue() - 1);
    }
}
