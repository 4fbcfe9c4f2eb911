/*
 * Warning dialog for a tag that other activities without a note still use. Its first button
 * deletes the tag, and closing it releases the panel's confirmed guard.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;

import com.galletro.penocle.AlertDialogWindow;

class DeleteTagInUseWithoutNoteDialog extends AlertDialogWindow {

    final TagDeleteConfirmation deleteDialog;


    DeleteTagInUseWithoutNoteDialog(TagDeleteConfirmation deleteDialog, View container, int mode) {
        super(container, mode);

        this.deleteDialog = deleteDialog;
    }

    @Override
    public void onFirstButton() {
        // The delete uses the tag id that was stored when the delete icon was clicked.
        deleteDialog.tagListener.deleteTag(deleteDialog.tagListener.tagIndex);
    }

    @Override
    public void onDismiss() {
        deleteDialog.tagListener.tagPanel.editActivity.confirmed = false;
    }
}
