/*
 * Passes the popup window's dismiss event to the owner's onDismissed hook, which is empty unless a
 * subclass overrides it.
 */
package com.galletro.penocle;

import android.widget.PopupWindow;

class ColorPickerDismissListener implements PopupWindow.OnDismissListener {
    final ColorPickerPopup owner;

    ColorPickerDismissListener(ColorPickerPopup owner) {
        super();
        this.owner = owner;
    }

    public void onDismiss() {
        this.owner.onDismissed();
    }
}
