/*
 * Sound chooser callback for the long notification type. The chosen id becomes the popup's
 * longSoundId, and the long sound label is refreshed from it.
 */
package com.galletro.penocle.ui.listeners;

import android.widget.LinearLayout;

class LongSoundPickerListener extends NotificationSoundChooser {
    final SoundClickListener soundClickListener;

    @Override
    public void onSoundSelected(String id) {
        soundClickListener.popup.longSoundId = id;
        soundClickListener.popup.updateLongSoundName();
    }

    LongSoundPickerListener(SoundClickListener listener, LinearLayout rootView, NotificationPopup popup, String currentSelection, boolean isShortNotification) {
        super(rootView, popup, currentSelection, isShortNotification);
        soundClickListener = listener;
    }
}
