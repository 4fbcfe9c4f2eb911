/*
 * When the tag edit popup is dismissed, by any means, the activity's confirmed flag is cleared.
 */
package com.galletro.penocle.ui.listeners;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {

    final TagEditPopup popup;

    PopupDismissListener(TagEditPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onDismiss() {
        popup.activity.confirmed = false;
    }

}
