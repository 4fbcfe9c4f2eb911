/*
 * Interface that reports whether a popup is showing and supplies a LinearLayout for it.
 */
package com.galletro.penocle.ui.listeners;

import android.widget.LinearLayout;

public interface PopupHost {

    public boolean isPopupShowing();

    public LinearLayout getPopupLayout();

}
