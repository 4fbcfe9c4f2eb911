/*
 * Starts the owner's ringtone and then watches it until it stops, the ringtone becomes null, or
 * the chooser's playingId changes. When playback ends by itself, or when anything throws, it
 * clears the owner's playing view and posts a reset task to the main looper, because views may
 * only be changed on the UI thread.
 */
package com.galletro.penocle.ui.listeners;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.galletro.penocle.ErrorLog;

class PlaybackWatcher implements Runnable {

    final SoundPreviewClickListener chooser;
    final View view;

    PlaybackWatcher(SoundPreviewClickListener chooser, View view) {
        this.chooser = chooser;
        this.view = view;
    }

    @Override
    public void run() {
        try {
            chooser.owner.ringtone.play();
            boolean active = true;
            long start = System.currentTimeMillis();
            // Snapshot of the selection; if playingId changes, the loop exits without resetting
            // this view's icon.
            int id = chooser.playingId;
            // poll every 300 ms until playback ends or another sound is selected
            while (active && id == chooser.playingId) {
                // The loop spins without sleeping, and only the checks are limited to one every
                // 300 ms.
                if (System.currentTimeMillis() - start > 300) {
                    start = System.currentTimeMillis();
                    // A null ringtone ends the watch quietly, leaving the icon untouched.
                    if (chooser.owner.ringtone == null) {
                        active = false;
                    } else if (id == chooser.playingId && !chooser.owner.ringtone.isPlaying()) {
                        chooser.owner.playingView = null;
                        new Handler(Looper.getMainLooper()).post(new ResetPlayIconTask(this));
                        active = false;
                    }
                }
            }
        } catch (Exception exc) {
            // Any failure, including play() on a missing player, clears the playing view and
            // restores the play icon.
            chooser.owner.playingView = null;
            new Handler(Looper.getMainLooper()).post(new ResetPlayIconOnErrorTask(this));
            ErrorLog.logException("NotificationSoundChooser.pausePlayClickListener.onClick2", exc);
        }
    }

}
