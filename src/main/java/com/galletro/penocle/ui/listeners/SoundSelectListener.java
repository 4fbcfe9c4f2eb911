/*
 * Turns a chosen radio index into a sound id and reports it through onSoundSelected, after
 * dismissing the chooser. With default rows, the first index (or the first two, for long sounds)
 * maps to a fixed default key, and later indices are shifted back to SoundUtil positions. When no
 * URI is found, null is reported.
 */
package com.galletro.penocle.ui.listeners;

import android.net.Uri;

import com.galletro.penocle.RadioSelector;
import com.galletro.penocle.SoundUtil;

import java.util.ArrayList;

class SoundSelectListener extends RadioSelector {
    final NotificationSoundChooser owner;

    SoundSelectListener(NotificationSoundChooser owner, ArrayList imageViews, int initialIndex) {
        super(imageViews, initialIndex);
        this.owner = owner;
    }

    @Override
    public void onIndexSelected(int index) {
        Uri uri;
        this.owner.popupWindow.dismiss();
        if (this.owner.showDefaults) {
            if (this.owner.isNotification) {
                if (index == 0) {
                    this.owner.onSoundSelected("defaultnotification");
                    return;
                }
                // Example: notification index 3 gives short sound 2, and long index 4 gives long
                // sound 2.
                uri = SoundUtil.getShortSoundUri(index - 1, this.owner.context);
                this.owner.onSoundSelected(uri != null ? uri.toString() : null);
            } else if (index == 0) {
                this.owner.onSoundSelected("defaultalarm");
            } else if (index == 1) {
                this.owner.onSoundSelected("defaultringtone");
            } else {
                uri = SoundUtil.getLongSoundUri(index - 2, this.owner.context);
                this.owner.onSoundSelected(uri != null ? uri.toString() : null);
            }
        } else {
            // Without default rows, the index is used directly as the SoundUtil position.
            uri = this.owner.isNotification ? SoundUtil.getShortSoundUri(index, this.owner.context)
                    : SoundUtil.getLongSoundUri(index, this.owner.context);
            this.owner.onSoundSelected(uri != null ? uri.toString() : null);
        }
    }
}
