/*
 * Copies a clicked color cell's background color into the tag edit popup, painting the preview and
 * filling the color field.
 */
package com.galletro.penocle.ui.listeners;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

class ColorCellClickListener implements View.OnClickListener {

    final TagEditPopup popup;

    ColorCellClickListener(TagEditPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        int color = ((ColorDrawable) view.getBackground()).getColor();
        popup.colorPreview.setBackgroundColor(color);
        // Masking drops alpha, so opaque red 0xFFFF0000 is written as "#ff0000".
        popup.colorField.setText(String.format("#%06x", color & 0xFFFFFF));
    }

}
