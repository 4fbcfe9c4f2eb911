/*
 * Highlights a button while it is pressed and restores it on up or cancel. Unlike the icon
 * listeners, it never checks the confirmed flag.
 */
package com.galletro.penocle.ui.listeners;

import android.view.MotionEvent;
import android.view.View;

class HighlightTouchListener implements View.OnTouchListener {
    final TagSelector tagPanel;

    HighlightTouchListener(TagSelector tagPanel) {
        this.tagPanel = tagPanel;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // It is set on the tag popup's save and cancel buttons, which are wired only after
        // confirmed is set true, so a flag check here would suppress their feedback.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            tagPanel.highlight(v);

        } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            tagPanel.unhighlight(v);
        }

        return false;
    }

}
