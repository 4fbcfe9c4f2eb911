/*
 * Closes the edit-tag popup without saving when its cancel button is clicked.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;

class TagEditCancelListener implements View.OnClickListener {

    final TagEditClickListener editListener;

    TagEditCancelListener(TagEditClickListener editListener) {
        this.editListener = editListener;
    }

@Override
public void onClick(View v) {
    // Uses the popup last opened by the edit listener.
    editListener.popup.dismiss();
}
}
