/*
 * Gives a tag row's delete icon pressed feedback while no popup or dialog is open. A down touch
 * swaps in a transparent image, and an up or cancel touch puts the delete icon back.
 */
package com.galletro.penocle.ui.listeners;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galletro.penocletrial.R;

class DeleteIconTouchListener implements View.OnTouchListener {

    final TagSelector tagPanel;

    DeleteIconTouchListener(TagSelector tagPanel) {
        this.tagPanel = tagPanel;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!tagPanel.editActivity.confirmed) {
            // Other actions, such as ACTION_MOVE, leave the image unchanged.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ((ImageView) v).setImageResource(R.drawable.transparent60x60);

            } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                ((ImageView) v).setImageResource(R.drawable.delete_activity);
            }
        }
        // Not consuming the touch lets the delete click listener fire when the finger is lifted.
        return false;
    }
}
