/*
 * Highlights a button with the activity color while it is pressed and restores the common calendar
 * background on release or cancel.
 */
package com.galletro.penocle.ui.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.galletro.penocletrial.R;

class TouchHighlightListener implements View.OnTouchListener {

    final NotePropertiesPanel editor;

    TouchHighlightListener(NotePropertiesPanel host){
        this.editor = host;
    }

    @Override
    public boolean onTouch(View button, MotionEvent motionEvent) {
        // Only the press is blocked by confirmed; release and cancel always restore the
        // background, so a highlight started before a dialog opened is still cleared.
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN && !editor.activity.confirmed)
            button.setBackgroundColor(editor.rootLayout.getResources().getColor(R.color.default_activity_color));
        else if(motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_UP)
            button.setBackgroundColor(editor.rootLayout.getResources().getColor(R.color.calendar_common_background));

        return false;
    }
}
