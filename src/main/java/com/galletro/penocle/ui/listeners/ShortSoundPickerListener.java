/*
 * Sound chooser callback for the short notification type. The chosen id becomes the popup's
 * shortSoundId, and the short sound label is refreshed from it.
 */
package com.galletro.penocle.ui.listeners;

import android.widget.LinearLayout;

class ShortSoundPickerListener extends NotificationSoundChooser {
    final SoundClickListener soundClickListener;

    @Override
    public void onSoundSelected(String id) {
        soundClickListener.popup.shortSoundId = id;
        soundClickListener.popup.updateShortSoundName();
    }

    ShortSoundPickerListener(SoundClickListener listener, LinearLayout rootView, NotificationPopup activity, String currentSelection, boolean isShortNotification) {
        super(rootView, activity, currentSelection, isShortNotification);
        soundClickListener = listener;
    }
}
