/*
 * Routes the change dialogs' results for a tag edit back to the adapter. A finished change goes to
 * onPopupAction, and a retry puts back the unedited copy and dismisses the popup. setWorking
 * copies its flag into host.headersEnabled, so headers stay locked while work runs.
 */
package com.galletro.penocle;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

class TagCallback extends RecurringChangeDialogs {

    final TagPopupMenu menu;

    TagCallback(
            TagPopupMenu menu,
            Note selectedNote,
            Note pendingNote,
            Context context,
            LinearLayout root) {
        super(selectedNote, pendingNote, context, root);
        this.menu = menu;
    }

    @Override
    public void onChangeDone(int modCode, PopupWindow popupToDismiss) {
        menu.listener.host.onPopupAction(menu.listener.selectedNote, menu.listener.pendingNote, modCode, menu.anchor,
                popupToDismiss);
    }

    @Override
    public void setWorking(boolean isWorking) {
        menu.listener.host.headersEnabled = isWorking;
    }

    @Override
    public void onChangeRetry(int type, PopupWindow popupToDismiss) {
        menu.listener.selectedNote = menu.listener.pendingNote;
        menu.listener.host.dismissPopup(type, popupToDismiss);
    }

}
