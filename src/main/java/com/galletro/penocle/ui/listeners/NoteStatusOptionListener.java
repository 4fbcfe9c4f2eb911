/*
 * Radio group inside the status popup. Picking an option stores it as the note's status, closes
 * the popup, then refreshes the status text and icon.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;

import com.galletro.penocle.RadioSelector;

class NoteStatusOptionListener extends RadioSelector{

    final NoteStatusPopupListener popupListener;

    NoteStatusOptionListener(NoteStatusPopupListener popupListener, View container, int init, String idBase, int optCount){
        super(container, init, idBase, optCount);
        this.popupListener = popupListener;
    }

    @Override
    public void onIndexSelected(int index) {
        popupListener.editor.note.setStatus(index);
        popupListener.popupWindow.dismiss();
        popupListener.editor.updateStatusText();
        popupListener.editor.updateStatusIcon();
    }
}
