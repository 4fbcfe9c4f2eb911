/*
 * Inserts the text of the clipboard's first item at the note field's cursor; skipped while
 * confirmed is set.
 */
package com.galletro.penocle.ui.listeners;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

class PasteTextListener implements View.OnClickListener{

    final NotePropertiesPanel editor;

    PasteTextListener(NotePropertiesPanel editor){
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        if(!editor.activity.confirmed){
            ClipboardManager clip = (ClipboardManager)editor.rootLayout.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if(clip.hasPrimaryClip()){
                ClipData cData = clip.getPrimaryClip();
                ClipData.Item item = cData.getItemAt(0);
                CharSequence text = item.getText();
                // An item with no text, such as a URI-only clip, gives null and pastes nothing; an
                // existing selection is kept, and the text goes in before it rather than over it.
                if(text != null)
                    editor.textInput.getText().insert(editor.textInput.getSelectionStart(), text);
            }
        }
    }
}
