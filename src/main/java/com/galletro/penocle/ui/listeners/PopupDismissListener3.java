/*
 * Runs on every close of the popup window, saved or cancelled. It clears the activity's confirmed
 * flag when an activity is set, then calls onDismissed.
 */
package com.galletro.penocle.ui.listeners;

import android.widget.PopupWindow;

class PopupDismissListener3 implements PopupWindow.OnDismissListener {
    final NotificationPopup popup;

    PopupDismissListener3(NotificationPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onDismiss() {
        if (popup.activity != null) {
            popup.activity.confirmed = false;
        }
        popup.onDismissed();
    }
}
