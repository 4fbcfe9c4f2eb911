package com.galletro.penocle.androidactivities;

import android.widget.PopupWindow;

/**
 * Clears calendarMonth.clickLocked on every dismissal, whether by a button, the backdrop or the
 * back key.
 */
class ContactPopupDismissListener implements PopupWindow.OnDismissListener {
    final ContactDeveloperPopup owner;

    ContactPopupDismissListener(ContactDeveloperPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        this.owner.host.calendarMonth.clickLocked = false;
    }
}
