/*
 * Restore handler: writes defaultColor into the preview and text field, then validates, dismisses
 * and reports it the way Save does.
 */
package com.galletro.penocle;

import android.view.View;

class ColorRestoreClickListener implements View.OnClickListener {
    final ColorPickerPopup owner;

    ColorRestoreClickListener(ColorPickerPopup owner) {
        super();
        this.owner = owner;
    }

    public void onClick(View v) {
        int restoredColor = this.owner.defaultColor;
        this.owner.colorPreview.setBackgroundColor(restoredColor);
        // Routing the value through the text drops alpha, so 0x40112233 comes back from validation
        // as 0xFF112233.
        this.owner.colorInput.setText(String.format("#%06x", restoredColor & 0x00FFFFFF));
        if (!this.owner.validateColorInput()) {
            return;
        }
        this.owner.popup.dismiss();
        this.owner.onColorSelected(this.owner.color);
    }
}
