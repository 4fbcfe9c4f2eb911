/*
 * Posted to the main looper when the ringtone stops on its own, it sets the watched view back to
 * the play drawable; that view must be an ImageView.
 */
package com.galletro.penocle.ui.listeners;

import android.widget.ImageView;

import com.galletro.penocletrial.R;

class ResetPlayIconTask implements Runnable {

    final PlaybackWatcher watcher;

    ResetPlayIconTask(PlaybackWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void run() {
        ImageView playIcon = (ImageView) watcher.view;
        playIcon.setImageResource(R.drawable.play);
    }

}
