/*
 * Forwards a PopupWindow dismissal to its CalendarPopup owner, always passing true to
 * onPopupDismissed.
 */
package com.galletro.penocle;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final CalendarPopup owner;

    @Override
    public void onDismiss() {
        owner.onPopupDismissed(true);
    }

    PopupDismissListener(CalendarPopup owner) {
        this.owner = owner;
    }
}
