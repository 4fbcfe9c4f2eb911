/*
 * Flips the popup's AM/PM label between the two localized strings on each click. Clicks are
 * ignored while the popup's dismissing flag is set.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;

import com.galletro.penocletrial.R;

class AmPmToggleListener implements View.OnClickListener {
    final NotificationPopup popup;

    AmPmToggleListener(NotificationPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        if (popup.dismissing) return;
        popup.isPopupShowing();
        // Only an exact AM string becomes PM; any other text, empty included, becomes AM.
        if (popup.context.getString(R.string.am_uppercase).equals(popup.ampmText.getText().toString()))
            popup.ampmText.setText(popup.context.getString(R.string.pm_uppercase));
        else popup.ampmText.setText(popup.context.getString(R.string.am_uppercase));
    }
}
