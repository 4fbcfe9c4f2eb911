package com.galletro.penocle.ui.listeners;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

class ColorTextWatcher implements TextWatcher {

    final TagEditPopup popup;

    ColorTextWatcher(TagEditPopup popup) {
        this.popup = popup;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The preview follows the text only while it parses as "#RRGGBB" or "#AARRGGBB"; other
        // text leaves the last colour shown.
        String text = s.toString();
        if (text.startsWith("#")) {
            try {
                popup.colorPreview.setBackgroundColor(Color.parseColor(text));
            } catch (IllegalArgumentException e) {
                // not a complete colour yet
            }
        }
    }

}
