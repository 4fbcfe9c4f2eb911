/*
 * Resets the activity's confirmed flag when a popup closes, so the listeners guarded by that flag
 * respond again.
 */
package com.galletro.penocle.ui.listeners;

import android.widget.PopupWindow;

class PopupDismissListener2 implements PopupWindow.OnDismissListener{

    final NotePropertiesPanel editor;

    PopupDismissListener2(NotePropertiesPanel editor){
        this.editor = editor;
    }

    @Override
    public void onDismiss() {
        editor.activity.confirmed = false;
    }
}
