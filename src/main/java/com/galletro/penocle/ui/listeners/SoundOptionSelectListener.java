/*
 * Radio selector that stores the chosen index in the owner's reminderType and passes it to
 * setSoundLayoutMode, so the sound rows follow the chosen option.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;

import com.galletro.penocle.RadioSelector;

class SoundOptionSelectListener extends RadioSelector {
    final NotificationTimeEditor owner;

    SoundOptionSelectListener(NotificationTimeEditor owner, View rootView, int initialIndex, String imageId, int imageRotation) {
        super(rootView, initialIndex, imageId, imageRotation);
        this.owner = owner;
    }

    @Override
    public void onIndexSelected(int index) {
        this.owner.reminderType = index;
        this.owner.setSoundLayoutMode(index);
    }
}
