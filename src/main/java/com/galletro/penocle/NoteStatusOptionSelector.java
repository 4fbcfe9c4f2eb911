/*
 * Radio selector inside the status popup. Picking an index writes it straight to the live task as
 * its status, then compares the task with the snapshot and opens a change dialog that may dismiss
 * the status popup.
 */
package com.galletro.penocle;

import android.view.View;

class NoteStatusOptionSelector extends RadioSelector {
    final NoteStatusClickListener2 owner;
    NoteStatusOptionSelector(NoteStatusClickListener2 own, View popupView, int opt, String prefix, int count){
        super(popupView,opt,prefix,count);
        owner=own;
    }

    @Override
    public void onIndexSelected(int newIndex) {
        owner.owner.task.setStatus(newIndex);
        int option = owner.computeOption();
        new NoteStatusPopupCallback(this,owner.owner.task, owner.owner.tagSnapshot, owner.owner.context, owner.owner.rowView).
                showChangeDialog(option, 1, owner.popup);
    }
}
