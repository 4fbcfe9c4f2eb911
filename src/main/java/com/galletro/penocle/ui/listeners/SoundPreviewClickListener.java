/*
 * Toggles a sound preview for a tapped play button. Each tap first stops the current ringtone and
 * resets every play icon. Tapping a different button then loads that button's URI as a ringtone,
 * gives it the stop icon and hands off to a PlaybackWatcher on a new thread. Tapping the button
 * that is already playing only clears playingView, so that tap acts as stop.
 */
package com.galletro.penocle.ui.listeners;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.galletro.penocle.ErrorLog;
import com.galletro.penocle.SoundUtil;
import com.galletro.penocletrial.R;

import java.util.Iterator;

class SoundPreviewClickListener implements View.OnClickListener {
    int playingId;
    final NotificationSoundChooser owner;

    SoundPreviewClickListener(NotificationSoundChooser owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // In the other ringer modes the click does nothing at all.
        if (this.owner.audioManager.getRingerMode() != 0 && this.owner.audioManager.getRingerMode() != 1) {
            Iterator iterator = this.owner.playButtons.iterator();
            while (iterator.hasNext()) {
                ((ImageView) iterator.next()).setImageResource(R.drawable.play);
            }
            try {
                if (this.owner.ringtone != null) {
                    this.owner.ringtone.stop();
                    this.owner.ringtone = null;
                }
            } catch (Exception e) {
                ErrorLog.logException("NotificationSoundChooser.pausePlayClickListener.onClick1", e);
            }
            if (v != this.owner.playingView) {
                if (this.owner.isNotification) {
                    this.owner.ringtone = SoundUtil.getShortSoundOrDefault((Uri) v.getTag(), this.owner.context);
                } else {
                    this.owner.ringtone = SoundUtil.getLongSoundOrDefault((Uri) v.getTag(), this.owner.context);
                }
                // The ringtone's hash code and the view are recorded before the watcher thread
                // starts, so both are already in place when it runs.
                this.playingId = this.owner.ringtone.hashCode();
                this.owner.playingView = v;
                ((ImageView) v).setImageResource(R.drawable.stop);
                new Thread(new PlaybackWatcher(this, v)).start();
                return;
            }
            this.owner.playingView = null;
        }
    }
}
