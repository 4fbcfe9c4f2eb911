/*
 * Gives the create-tag button a pressed look, but only while no tag popup or dialog is open: a
 * down touch highlights the button, and an up or cancel touch restores its normal background.
 */
package com.galletro.penocle.ui.listeners;

import android.view.MotionEvent;
import android.view.View;

class CreateButtonTouchListener implements View.OnTouchListener {

    final TagSelector tagPanel;

    CreateButtonTouchListener(TagSelector tagPanel) {
        this.tagPanel = tagPanel;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While confirmed is set, a popup or dialog is showing, so touches leave the button's look
        // unchanged.
        if (!tagPanel.editActivity.confirmed) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                tagPanel.highlight(v);

            } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                tagPanel.unhighlight(v);
            }
        }
        // Returning false leaves the touch unconsumed, so the button's click listener still runs
        // on release.
        return false;
    }
}
