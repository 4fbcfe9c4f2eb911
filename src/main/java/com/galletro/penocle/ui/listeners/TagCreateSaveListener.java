/*
 * Saves the new tag from the create popup. On success it closes the popup and rebuilds the tag
 * list so the new tag gets a row.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;

class TagCreateSaveListener implements View.OnClickListener {

    final TagCreateClickListener createListener;

    TagCreateSaveListener(TagCreateClickListener createListener) {

        this.createListener = createListener;
    }

@Override
public void onClick(View v) {
    // When save returns false, the popup stays open and the panel is not rebuilt.
    if (createListener.popup.save()) {
        createListener.popup.dismiss();
        createListener.tagPanel.rebuild();
    }
}
}
