/*
 * Radio selector that stores the chosen time option in the owner, calls setChildrenHidden with
 * true only for index 0, and then passes the same index to selectHourDial.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;

import com.galletro.penocle.RadioSelector;

class TimeOptionSelectListener extends RadioSelector {
    final NotificationTimeEditor owner;

    TimeOptionSelectListener(NotificationTimeEditor owner, View rootView, int initialSelection, String keyPrefix, int numOptions) {
        super(rootView, initialSelection, keyPrefix, numOptions);
        this.owner = owner;
    }

    @Override
    public void onIndexSelected(int index) {
        this.owner.timeOption = index;
        this.owner.setChildrenHidden(index == 0);
        this.owner.selectHourDial(index);
    }
}
