/*
 * Steps the minute down by one, keeps two-digit text and moves the dial highlight. Clicks are
 * ignored while the popup is dismissing.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;

class MinuteMinusListener implements View.OnClickListener {
    final NotificationPopup popup;

    MinuteMinusListener(NotificationPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        if (popup.dismissing) return;
        popup.isPopupShowing();
        String min;
        int m = Integer.parseInt(popup.minuteDigit.getText().toString());
        // Example: "10" gives "09" and "00" wraps to "59". The hour is not changed on the wrap.
        if (m > 0) {
            m --;
            if (m < 10) min = "0" + String.valueOf(m);
            else min = String.valueOf(m);
        } else min = "59";
        popup.minuteDigit.setText(min);
        popup.setMinute(min);
    }
}
