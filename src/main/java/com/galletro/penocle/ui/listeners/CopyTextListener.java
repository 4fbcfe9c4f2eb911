/*
 * Copies the selected note text, or all of it when nothing is selected, to the system clipboard as
 * plain text; skipped while confirmed is set.
 */
package com.galletro.penocle.ui.listeners;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

class CopyTextListener implements View.OnClickListener{
    final NotePropertiesPanel editor;

    CopyTextListener(NotePropertiesPanel editor){
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        if(!editor.activity.confirmed){

            // With no selection the whole text is selected first, which also leaves it visibly
            // selected after the copy.
            if(!editor.textInput.hasSelection())
                editor.textInput.selectAll();
            int minSel = editor.textInput.getSelectionStart();
            int maxSel = editor.textInput.getSelectionEnd();

            // Empty text gives start equal to end, so nothing is copied; with text "abc" and no
            // selection, all three characters are copied.
            if(maxSel > minSel){
                String selectedText = editor.textInput.getText().toString().substring(minSel, maxSel);
                ClipboardManager clip = (ClipboardManager)editor.rootLayout.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setPrimaryClip(ClipData.newPlainText("", selectedText));

            }

        }
    }
}
