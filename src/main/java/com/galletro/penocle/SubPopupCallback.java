/*
 * Receives the change dialog's outcome for a tag choice and routes it to the day row through the
 * tag picker. Done goes to onResult, retry goes to finishAction, and the working flag goes
 * unchanged to setClickable.
 */
package com.galletro.penocle;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

class SubPopupCallback extends RecurringChangeDialogs {
    final TagSelectListener owner;
    SubPopupCallback(TagSelectListener own,Note current, Note saved, Context context, LinearLayout l) {
        super(current,saved,context,l);
        owner=own;
    }

    @Override
    public void onChangeDone(int option, PopupWindow popupToDismiss) {
        owner.tagPicker.dayView.onResult(option, popupToDismiss);
    }

    @Override
    public void setWorking(boolean working) {
        owner.tagPicker.dayView.setClickable(working);
    }

    @Override
    public void onChangeRetry(int option, PopupWindow popupToDismiss) {
        owner.tagPicker.dayView.finishAction(popupToDismiss);
    }
}
