package com.galletro.penocle.ui.listeners;

import android.view.MotionEvent;
import android.view.View;

/**
 * Only pointer 0 is checked, so a later finger in a multi-touch gesture passes through.
 */
class StylusTouchListener implements View.OnTouchListener{

    final NotePropertiesPanel editor;

    StylusTouchListener(NotePropertiesPanel editor){
        this.editor = editor;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Consumes finger touches so that only other tools reach the view
        return event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER;
    }
}
