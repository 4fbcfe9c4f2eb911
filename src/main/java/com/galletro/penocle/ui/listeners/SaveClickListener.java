/*
 * Saves from the popup: after the dismissing gate, applyChanges runs, then onConfirm, then the
 * window closes, which fires PopupDismissListener3.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;

class SaveClickListener implements View.OnClickListener {
    final NotificationPopup popup;

    SaveClickListener(NotificationPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        if (popup.dismissing) return;
        popup.dismissing = true;
        popup.applyChanges();
        popup.onConfirm();
        popup.popupWindow.dismiss();
    }
}
