/*
 * Forwards a click to canvasView.d(), unless the activity's confirmed flag shows that a dialog or
 * popup is open.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;

class EraserListener implements View.OnClickListener{

    final NotePropertiesPanel editor;

    EraserListener(NotePropertiesPanel editor){
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        if(!editor.activity.confirmed)
            editor.canvasView.d();

    }
}
