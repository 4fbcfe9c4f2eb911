/*
 * Gives a button a pressed look while a finger is down: a press calls the owner's highlight, and a
 * release or cancel calls unhighlight.
 */
package com.galletro.penocle;

import android.view.MotionEvent;
import android.view.View;

class ButtonHighlightTouchListener2 implements View.OnTouchListener{
    final TimeEditClickListener owner;
    ButtonHighlightTouchListener2(TimeEditClickListener owner){
        this.owner=owner;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction()==MotionEvent.ACTION_DOWN){
            owner.highlight(v);
        } else if (event.getAction()==MotionEvent.ACTION_CANCEL||event.getAction()==MotionEvent.ACTION_UP){
            owner.unhighlight(v);
        }
        // Returning false leaves the event unconsumed, so the button's own click handling still
        // runs.
        return false;
    }
}
