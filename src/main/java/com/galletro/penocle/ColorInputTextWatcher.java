/*
 * Shows the colour typed into an editable field as the background of a separate preview view. The
 * preview changes only when the whole text parses as a colour. The two empty callbacks are there
 * only because TextWatcher declares them.
 */
package com.galletro.penocle;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Watches a colour field and shows each complete colour in its preview: the text must start with
 * '#' and be 7 or 9 characters (#RRGGBB or #AARRGGBB). Other text leaves the last colour shown.
 */
public class ColorInputTextWatcher implements TextWatcher {
    private final TextView colorPreview;

    public ColorInputTextWatcher(TextView colorPreview) {
        this.colorPreview = colorPreview;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        // Checking the '#' and the length first keeps Color.parseColor away from half-typed text
        // such as "#12" and from bare colour names, which it would otherwise accept.
        if (text.startsWith("#") && (text.length() == 7 || text.length() == 9)) {
            try {
                colorPreview.setBackgroundColor(Color.parseColor(text));
            } catch (IllegalArgumentException e) {
                // bad hex digits: the last colour stays
            }
        }
    }
}
