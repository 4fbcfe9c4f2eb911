/*
 * Cancel button in the time popup: setting saved before dismissing makes the dismiss listener
 * restore the snapshot, which drops the edits.
 */
package com.galletro.penocle;

import android.view.View;

class TimeCancelClickListener2 implements View.OnClickListener {
    final TimeEditClickListener owner;
    TimeCancelClickListener2(TimeEditClickListener owner){
        this.owner=owner;
    }
    @Override
    public void onClick(View v) {
        owner.saved=true;
        owner.popup.dismiss();
    }
}
