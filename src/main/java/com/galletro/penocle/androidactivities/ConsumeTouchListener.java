/*
 * Swallows every touch on the view it is attached to by returning true, so the event never reaches
 * handlers further up.
 */
package com.galletro.penocle.androidactivities;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
    final ContactDeveloperPopup owner;

    ConsumeTouchListener(ContactDeveloperPopup owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
