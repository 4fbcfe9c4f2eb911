/*
 * Deletes a single non-recurring task when the first button is pressed, then removes its row and
 * calls onSelected; DeleteClickListener sets dataStore before creating this dialog.
 */
package com.galletro.penocle;

import android.view.View;

class SimpleDeleteDialog extends AlertDialogWindow {
    final DeleteClickListener deleteClick;

    SimpleDeleteDialog(DeleteClickListener deleteClick1, View view1,
                       int alertType1) {
        super(view1, alertType1);
        deleteClick = deleteClick1;
    }

    @Override
    public void onFirstButton() {
        //delete only one instance
        deleteClick.dataStore.deleteActivity(deleteClick.dayView.task);
        deleteClick.dayView.release();
        deleteClick.dayView.onSelected();
    }

}
