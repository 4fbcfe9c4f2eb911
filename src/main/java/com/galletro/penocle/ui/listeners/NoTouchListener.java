/*
 * Touch listener that never consumes an event, so the view handles every touch as if no listener
 * were set.
 */
package com.galletro.penocle.ui.listeners;

import android.view.MotionEvent;
import android.view.View;

class NoTouchListener implements View.OnTouchListener {

    final NotePropertiesPanel editor;

    NoTouchListener(NotePropertiesPanel host){
        this.editor = host;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }
}
