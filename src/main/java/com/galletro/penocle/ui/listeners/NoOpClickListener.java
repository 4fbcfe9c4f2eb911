/*
 * Handles clicks by doing nothing, so a view can carry a click listener that has no effect.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {

    final RecurrenceEditor calendar;

    NoOpClickListener(RecurrenceEditor calendar) {
        this.calendar = calendar;
    }

    @Override
    public void onClick(View v) {
        //noop
    }
}
