/*
 * Warning dialog for a tag that other activities still use, both with and without a note. Its
 * first button deletes the tag through the delete listener, and closing it clears the confirmed
 * flag so the panel takes clicks again.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;

import com.galletro.penocle.AlertDialogWindow;

class DeleteTagInUseWithAndWithoutNoteDialog extends AlertDialogWindow {

    final TagDeleteConfirmation deleteDialog;

    DeleteTagInUseWithAndWithoutNoteDialog(TagDeleteConfirmation deleteDialog, View container, int mode) {
        super(container, mode);

        this.deleteDialog = deleteDialog;

    }

    @Override
    public void onFirstButton() {
        // deleteTag also clears the flag and rebuilds the panel itself.
        deleteDialog.tagListener.deleteTag(deleteDialog.tagListener.tagIndex);
    }

    @Override
    public void onDismiss() {
        deleteDialog.tagListener.tagPanel.editActivity.confirmed = false;
    }
}
