/*
 * Hides the keyboard and selects all note text after focus on the field is requested and then
 * cleared; skipped while confirmed is set.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;

class FocusTextListener implements View.OnClickListener{

    final NotePropertiesPanel editor;

    FocusTextListener(NotePropertiesPanel editor){
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        if(!editor.activity.confirmed){
            editor.hideKeyboard();
            editor.textInput.requestFocus();
            editor.textInput.clearFocus();
            editor.textInput.selectAll();
        }
    }
}
