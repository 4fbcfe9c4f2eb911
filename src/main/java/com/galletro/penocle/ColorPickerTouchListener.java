/*
 * Gives press feedback on the picker's buttons: ACTION_DOWN sets the selected background, and
 * ACTION_UP or ACTION_CANCEL restores the normal one. Returning false leaves the event unconsumed,
 * so the click listener still fires.
 */
package com.galletro.penocle;

import android.view.MotionEvent;
import android.view.View;

class ColorPickerTouchListener implements View.OnTouchListener {

    final ColorPickerPopup owner;

    ColorPickerTouchListener(ColorPickerPopup owner) {
        super();
        this.owner = owner;
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.owner.markSelected(v);
        } else if ((event.getAction() == MotionEvent.ACTION_CANCEL) || (event.getAction() == MotionEvent.ACTION_UP)) {
            this.owner.markUnselected(v);
        }
        return false;
    }
}
