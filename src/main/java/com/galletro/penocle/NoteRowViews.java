/*
 * Bundles the widgets of one row into package-visible fields with no logic, so code holding a
 * row's views reads them from one object.
 */
package com.galletro.penocle;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the views of one list row.
 */
class NoteRowViews {
    LinearLayout container;
    TextView title;
    ImageView icon;
    ImageView iconAlt;
    ImageView iconExtra;
    TextView label;
    LinearLayout secondaryContainer;
    TextView secondaryLabel;
    LinearLayout tertiaryContainer;
    ImageView tertiaryIcon;
    TextView tertiaryLabel;
    ImageView tertiaryIconAlt;
}
