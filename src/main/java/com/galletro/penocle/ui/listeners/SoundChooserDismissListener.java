/*
 * Cleans up when the sound chooser popup closes. It clears the owning popup's dismissing flag when
 * there is an owner, and stops any preview, logging a failure instead of throwing. It then
 * restores saved stream volumes and finally calls onDismissed.
 */
package com.galletro.penocle.ui.listeners;

import android.media.AudioManager;
import android.widget.PopupWindow;

import com.galletro.penocle.ErrorLog;

class SoundChooserDismissListener implements PopupWindow.OnDismissListener {
    final NotificationSoundChooser owner;

    SoundChooserDismissListener(NotificationSoundChooser owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        if (this.owner.owner != null) {
            this.owner.owner.dismissing = false;
        }
        if (this.owner.ringtone != null) {
            try {
                this.owner.ringtone.stop();
            } catch (Exception e) {
                ErrorLog.logException("NotificationSoundChooser.popupDismissListener.onDismiss", e);
            }
        }
        // Volumes are restored only in long-sound mode and only when both were saved. In silent or
        // vibrate mode they stay at -1 and nothing is changed.
        if (!(this.owner.isNotification || this.owner.savedRingVolume <= -1 || this.owner.savedAlarmVolume <= -1)) {
            this.owner.audioManager.setStreamVolume(AudioManager.STREAM_RING, this.owner.savedRingVolume, 0);
            this.owner.audioManager.setStreamVolume(AudioManager.STREAM_ALARM, this.owner.savedAlarmVolume, 0);
        }
        this.owner.onDismissed();
    }
}
