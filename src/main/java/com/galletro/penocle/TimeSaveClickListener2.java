package com.galletro.penocle;

import android.view.View;

class TimeSaveClickListener2 implements View.OnClickListener {
    final TimeEditClickListener owner;
    TimeSaveClickListener2(TimeEditClickListener owner){
        this.owner=owner;
    }
    @Override
    public void onClick(View v) {
        int option = owner.computeSelectedOption();
        // Clearing saved makes the dismiss listener skip copyNoteInto, so the edited task is kept.
        // A refused Save (0) leaves it true, so a later dismissal drops the edits.
        owner.saved = option == 0;
        new TimeSavePopupCallback(this,owner.owner.task,
                owner.owner.tagSnapshot, owner.owner.context, owner.owner.rowView).showChangeDialog(option,3, owner.popup);
    }
}
