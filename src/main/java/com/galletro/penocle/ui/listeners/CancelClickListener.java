/*
 * Closes the popup without the save steps. The dismissing flag is set first, so a second tap, or
 * any gated listener, does nothing.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final NotificationPopup popup;

    CancelClickListener(NotificationPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        if (popup.dismissing) return;
        popup.dismissing = true;
        popup.popupWindow.dismiss();
    }
}
