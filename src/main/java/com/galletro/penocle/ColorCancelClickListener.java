/*
 * Click handler that closes the owning color picker without validating or reporting a color.
 */
package com.galletro.penocle;

import android.view.View;

class ColorCancelClickListener implements View.OnClickListener {
    final ColorPickerPopup owner;

    ColorCancelClickListener(ColorPickerPopup owner) {
        super();
        this.owner = owner;
    }

    public void onClick(View v) {
        // Dismissing still fires the popup's dismiss listener, so onDismissed runs.
        this.owner.popup.dismiss();
    }
}
