/*
 * Saves the edited tag. On success it closes the popup, marks the panel changed and rebuilds the
 * rows so they show the stored tag.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;

class TagEditSaveListener implements View.OnClickListener {

    final TagEditClickListener editListener;

    TagEditSaveListener(TagEditClickListener editListener) {
        this.editListener = editListener;
    }

@Override
public void onClick(View v) {
    // A failed save keeps the popup open and leaves changed untouched.
    if (editListener.popup.save()) {
        editListener.popup.dismiss();
        editListener.tagPanel.changed = true;
        editListener.tagPanel.rebuild();
    }
}
}
