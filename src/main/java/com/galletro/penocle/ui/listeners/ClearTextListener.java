/*
 * Asks for confirmation before clearing the note text, setting the activity's confirmed flag while
 * the dialog is up; ClearTextDialog resets the flag on dismiss.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;
import android.widget.LinearLayout;

import com.galletro.penocle.AlertDialogWindow;
import com.galletro.penocletrial.R;

class ClearTextListener implements View.OnClickListener{

    final NotePropertiesPanel editor;

    ClearTextListener(NotePropertiesPanel editor){
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        // Nothing happens while another dialog holds the flag or when the text is empty, so an
        // empty note never gets a prompt.
        if(!editor.activity.confirmed && editor.textInput.length() != 0){
            editor.activity.confirmed = true;
            editor.hideKeyboard();
            // The dialog is attached to the root layout's parent, which must be a LinearLayout for
            // this cast to succeed.
            LinearLayout layout = (LinearLayout)editor.rootLayout.getParent();
            AlertDialogWindow dialogWindow = new ClearTextDialog(this, layout, 1);
            dialogWindow.setTitle(R.string.dialog_warning_clear_text_note);
            dialogWindow.setFirstButton(R.string.clear_button);
            dialogWindow.setSecondButton(R.string.cancel_button);
        }
    }
}
