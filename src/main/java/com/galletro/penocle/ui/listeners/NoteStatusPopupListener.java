/*
 * Opens a full-screen popup with five note status options and preselects the note's current
 * status. The confirmed flag is set before the popup shows, which blocks the other guarded
 * listeners. Nothing here resets it; that is left to editor.dismissListener. The popupWindow field
 * is shared with NoteStatusOptionListener, which closes the popup after a choice.
 */
package com.galletro.penocle.ui.listeners;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galletro.penocletrial.R;

class NoteStatusPopupListener implements View.OnClickListener {

    final NotePropertiesPanel editor;
    /**
     * Replaced each time the popup opens; NoteStatusOptionListener reads it to close the current
     * popup.
     */
    PopupWindow popupWindow;

    NoteStatusPopupListener(NotePropertiesPanel editor){
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        if(!editor.activity.confirmed){
            editor.activity.confirmed = true;
            editor.hideKeyboard();
            LayoutInflater inflater = (LayoutInflater)view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View noteStatusPopupView = inflater.inflate(R.layout.note_status_popup, (LinearLayout)editor.rootLayout.findViewById(R.id.noteStatusPopupLayout));
            new NoteStatusOptionListener(this, noteStatusPopupView, editor.note.getStatus(), "noteStatusOption_", 5);
            // The final true makes the popup focusable, so it takes input ahead of the window
            // below.
            popupWindow = new PopupWindow(noteStatusPopupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
            popupWindow.setOnDismissListener(editor.dismissListener);
            // A background is set because, without one, older platform versions do not dismiss the
            // popup on an outside touch or the back key.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAtLocation(noteStatusPopupView, Gravity.CENTER, 0, 0);
        }
    }
}
