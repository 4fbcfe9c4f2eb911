/*
 * Flips the editor's finger mode through setFingerMode on each click, unless the confirmed flag is
 * set.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;

class ToggleFlagListener implements View.OnClickListener{

    final NotePropertiesPanel editor;

    ToggleFlagListener(NotePropertiesPanel editor){
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        if(!editor.activity.confirmed)
            editor.setFingerMode(!editor.fingerMode);
    }
}
