/*
 * Dismisses the contact popup on any touch event that reaches the backdrop, and returns false so
 * the view's normal touch handling still runs.
 */
package com.galletro.penocle.androidactivities;

import android.view.MotionEvent;
import android.view.View;

class PopupDismissTouchListener implements View.OnTouchListener {
    final ContactDeveloperPopup owner;

    PopupDismissTouchListener(ContactDeveloperPopup owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.owner.popup.dismiss();
        return false;
    }
}
