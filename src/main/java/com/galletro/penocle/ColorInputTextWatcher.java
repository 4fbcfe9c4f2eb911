package com.galletro.penocle;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

class ColorInputTextWatcher implements TextWatcher {
    final ColorPickerPopup owner;

    ColorInputTextWatcher(ColorPickerPopup owner) {
        super();
        this.owner = owner;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        // The preview follows the text only while it parses as "#RRGGBB" or "#AARRGGBB"; other
        // text leaves the last colour shown. color itself is set on save.
        String text = s.toString();
        if (text.startsWith("#")) {
            try {
                this.owner.colorPreview.setBackgroundColor(Color.parseColor(text));
            } catch (IllegalArgumentException e) {
                // not a complete colour yet
            }
        }
    }
}
