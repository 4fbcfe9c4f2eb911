package com.galletro.penocle;

import android.view.View;

class TimeSaveClickListener2 implements View.OnClickListener {
    final TimeEditClickListener owner;
    TimeSaveClickListener2(TimeEditClickListener owner){
        this.owner=owner;
    }
    @Override
    public void onClick(View v) {
        // Clearing saved makes the dismiss listener skip copyNoteInto, so the edited task is kept.
        owner.saved=false;
        int option = owner.computeSelectedOption();
        new TimeSavePopupCallback(this,owner.owner.task,
                owner.owner.tagSnapshot, owner.owner.context, owner.owner.rowView).showChangeDialog(option,3, owner.popup);
    }
}
