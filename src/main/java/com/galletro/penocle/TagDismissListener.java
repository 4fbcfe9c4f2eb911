package com.galletro.penocle;

import android.widget.PopupWindow;

/**
 * Turns the headers back on when the popup disappears and fires the alarms
 * of the selected note.
 */
class TagDismissListener implements PopupWindow.OnDismissListener {
    final TagClickListener listener;

    TagDismissListener(TagClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss() {
        // Runs on every dismissal, so the gate reopens and the pending alarms fire.
        listener.host.headersEnabled = true;
        PenocleUtil.fireAlarms(listener.host.context, listener.selectedNote.getId());
    }
}
