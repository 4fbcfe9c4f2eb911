/*
 * Confirmation dialog opened by ClearTextListener; confirming empties the note text.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;

import com.galletro.penocle.AlertDialogWindow;

class ClearTextDialog extends AlertDialogWindow{

    final ClearTextListener listener;

    ClearTextDialog(ClearTextListener listener, View context, int type){
        super(context, type);
        this.listener = listener;
    }

    @Override
    public void onFirstButton() {
        listener.editor.textInput.setText("");
    }

    /**
     * Resets the confirmed flag that ClearTextListener set, so the listeners guarded by it respond
     * again once the dialog is dismissed.
     */
    @Override
    public void onDismiss() {
        listener.editor.activity.confirmed = false;
    }
}
