/*
 * Passes the duration popup's dismiss event to the owner's onDismissed hook, which is empty unless
 * a subclass overrides it.
 */
package com.galletro.penocle;

import android.widget.PopupWindow;

class DurationPickerDismissListener implements PopupWindow.OnDismissListener {
    final DurationPickerPopup owner;

    DurationPickerDismissListener(DurationPickerPopup owner) {
        super();
        this.owner = owner;
    }

    public void onDismiss() {
        this.owner.onDismissed();
    }
}
