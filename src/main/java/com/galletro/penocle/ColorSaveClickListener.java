/*
 * Save handler: if validateColorInput rejects the text, it stops with the error shown; otherwise
 * it dismisses the popup and passes the parsed color to onColorSelected.
 */
package com.galletro.penocle;

import android.view.View;

class ColorSaveClickListener implements View.OnClickListener {
    final ColorPickerPopup owner;

    ColorSaveClickListener(ColorPickerPopup owner) {
        super();
        this.owner = owner;
    }

    public void onClick(View v) {
        if (!this.owner.validateColorInput()) {
            return;
        }
        this.owner.popup.dismiss();
        this.owner.onColorSelected(this.owner.color);
    }
}
