/*
 * Closes the create-tag popup without saving when its cancel button is clicked.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;

class TagCreateCancelListener implements View.OnClickListener {

    final TagCreateClickListener createListener;

    TagCreateCancelListener(TagCreateClickListener createListener) {
        this.createListener = createListener;
    }

@Override
public void onClick(View v) {
    // Uses the popup most recently opened by the create listener.
    createListener.popup.dismiss();
}
}
