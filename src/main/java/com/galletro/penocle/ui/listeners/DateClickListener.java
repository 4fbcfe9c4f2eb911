/*
 * Handles a tap on the day or month label by passing the popup's calendar and root view to a new
 * DatePickerDialogListener.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;
import android.widget.LinearLayout;

class DateClickListener implements View.OnClickListener {
    final NotificationPopup popup;

    DateClickListener(NotificationPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        if (popup.dismissing) return;
        popup.isPopupShowing();
        // The flag stays true until DatePickerDialogListener.onPopupDismissed clears it.
        popup.dismissing = true;
        new DatePickerDialogListener(this, popup.calendar, (LinearLayout) popup.rootView, true, false);
    }
}
