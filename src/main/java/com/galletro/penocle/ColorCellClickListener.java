/*
 * Handles a click on a color cell: copies the cell's background color into the preview, the hex
 * text field and the owner's color, then hides any error.
 */
package com.galletro.penocle;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

class ColorCellClickListener implements View.OnClickListener {
    final ColorPickerPopup owner;

    ColorCellClickListener(ColorPickerPopup owner) {
        super();
        this.owner = owner;
    }

    public void onClick(View v) {
        // Each cell must have a plain ColorDrawable background, or this cast throws.
        int cellColor = ((ColorDrawable) v.getBackground()).getColor();
        this.owner.colorPreview.setBackgroundColor(cellColor);
        this.owner.colorInput.setText(String.format("#%06x", cellColor & 0x00FFFFFF));
        this.owner.color = cellColor;
        this.owner.clearError();
    }
}
