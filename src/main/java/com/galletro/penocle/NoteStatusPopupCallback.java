/*
 * Receives the change dialog's outcome for a status pick and routes it to the row item, reached
 * through the selector, the click listener and the row. Done goes to onResult, retry goes to
 * finishAction, and the working flag goes unchanged to setClickable.
 */
package com.galletro.penocle;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

class NoteStatusPopupCallback extends RecurringChangeDialogs {
    final NoteStatusOptionSelector owner;
    NoteStatusPopupCallback(NoteStatusOptionSelector own,Note current, Note saved, Context context, LinearLayout l) {
        super(current,saved,context,l);
        owner=own;
    }

    @Override
    public void onChangeDone(int option, PopupWindow popupToDismiss) {
        owner.owner.owner.onResult(option, popupToDismiss);
    }

    @Override
    public void setWorking(boolean working) {
        owner.owner.owner.setClickable(working);
    }

    @Override
    public void onChangeRetry(int option, PopupWindow popupToDismiss) {
        owner.owner.owner.finishAction(popupToDismiss);
    }
}
