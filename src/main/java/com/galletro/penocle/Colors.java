/*
 * Holds two shared color constants, both parsed from the same hex value.
 */
package com.galletro.penocle;

import android.graphics.Color;

public class Colors {
    public static final int defaultColor = Color.parseColor("#b0c5ca");
    public static final int secondaryColor = Color.parseColor("#b0c5ca");
}
