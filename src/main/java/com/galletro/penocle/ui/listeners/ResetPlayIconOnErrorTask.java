/*
 * Posted to the main looper after a playback failure, it sets the watched view back to the play
 * drawable; that view must be an ImageView.
 */
package com.galletro.penocle.ui.listeners;

import android.widget.ImageView;

import com.galletro.penocletrial.R;

class ResetPlayIconOnErrorTask implements Runnable {

    final PlaybackWatcher watcher;

    ResetPlayIconOnErrorTask(PlaybackWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void run() {
        ImageView playIcon = (ImageView) watcher.view;
        playIcon.setImageResource(R.drawable.play);
    }

}
