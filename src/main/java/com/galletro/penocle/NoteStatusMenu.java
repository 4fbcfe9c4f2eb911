/*
 * Radio selector for the status popup. Choosing an option stores its index as selectedNote's
 * status and compares the note with the untouched copy through getOptionIndex. It then opens a
 * change dialog of kind 1 rooted at the clicked view's parent, giving it the popup to dismiss.
 */
package com.galletro.penocle;

import android.view.View;
import android.widget.LinearLayout;

class NoteStatusMenu extends RadioSelector {

    final NoteStatusClickListener listener;
    final View anchor;

    NoteStatusMenu(
            NoteStatusClickListener listener,
            View popupView,
            int selected,
            String formatString,
            int optionsCount,
            View anchor) {
        super(popupView, selected, formatString, optionsCount);
        this.listener = listener;
        this.anchor = anchor;
    }

    @Override
    public void onIndexSelected(int index) {
        listener.selectedNote.setStatus(index);
        int type = listener.getOptionIndex();
        (new NoteStatusCallback(this, listener.selectedNote, listener.pendingNote, listener.host.context,
                (LinearLayout) anchor.getParent())).showChangeDialog(type,
                1, listener.popup);
    }
}
