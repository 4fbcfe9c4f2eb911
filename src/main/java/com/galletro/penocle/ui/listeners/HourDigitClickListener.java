/*
 * Sets the hour from a tapped hour dial cell. In 24-hour mode, tapping the cell that already
 * matches the shown hour switches between the morning and afternoon hour.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;
import android.widget.TextView;

class HourDigitClickListener implements View.OnClickListener {
    final NotificationPopup popup;

    HourDigitClickListener(NotificationPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.isPopupShowing();
        String hr = ((TextView) v).getText().toString();
        if (popup.use24HourFormat) {
            if (hr.length() == 1) hr = "0" + hr;
        }
        // Example: with hourDigit at "03", tapping "3" pads to "03", matches, and becomes "15".
        // Tapping the same cell again gives "03". In 12-hour mode a match changes nothing.
        if (hr.equals(popup.hourDigit.getText().toString())) {
            if (popup.use24HourFormat) {
                int h = Integer.parseInt(hr);
                if (h < 12) h += 12;
                else h -= 12;
                hr = String.valueOf(h);
                if (hr.length() == 1) hr = "0" + hr;
            }
        }
        popup.hourDigit.setText(hr);
        popup.setHour(hr);
    }
}
