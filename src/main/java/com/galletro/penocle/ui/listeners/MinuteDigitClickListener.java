/*
 * Sets the minute from a tapped minute dial cell. The cell's text becomes the minute digit, and
 * setMinute marks cell minute/5, so "35" selects cell 7.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;
import android.widget.TextView;

class MinuteDigitClickListener implements View.OnClickListener {
    final NotificationPopup popup;

    MinuteDigitClickListener(NotificationPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.isPopupShowing();
        String min = ((TextView) v).getText().toString();
        popup.minuteDigit.setText(min);
        popup.setMinute(min);
    }
}
