/*
 * Opens a status popup for the note whose id is stored as the clicked view's tag.
 * host.headersEnabled acts as a lock: onClick clears it, and it is set again when the note has no
 * graphic form or when NoteStatusDismissListener runs. Alarms are marked pending first and fired
 * afterwards, either right away or on dismissal. While the popup is open, selectedNote is edited
 * in place and pendingNote keeps the untouched copy that getOptionIndex compares against.
 */
package com.galletro.penocle;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;

import com.galletro.penocletrial.R;

/**
 * Shows the note status popup when a note's status view is clicked.
 */
class NoteStatusClickListener implements View.OnClickListener {
    PopupWindow popup;
    Note selectedNote;
    Note pendingNote;
    private PopupWindow.OnDismissListener dismissListener;
    final SearchResultAdapter host;

    NoteStatusClickListener(SearchResultAdapter hostAdapter) {
        host = hostAdapter;
        dismissListener = new NoteStatusDismissListener(this);
    }

    final int getOptionIndex() {
        return PenocleUtil.compareNotes(selectedNote, pendingNote);
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive while another popup is active are ignored.
        if (host.headersEnabled) {
            host.headersEnabled = false;
            PenocleUtil.markAlarmsPending();
            String id = (String) v.getTag();
            selectedNote = host.getDatabase().getActivity(id);
            if (!host.hasGraphicNote(selectedNote)) {
                PenocleUtil.fireAlarms(host.context, selectedNote.getId());
                host.clickParentItem(v);
                host.headersEnabled = true;
            } else {
                // The copy must be taken before the menu can change selectedNote's status.
                pendingNote = PenocleUtil.copyNote(selectedNote);
                LayoutInflater layoutInflater = (LayoutInflater) v
                        .getContext().getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE);
                View popupView = layoutInflater.inflate(
                        R.layout.note_status_popup, (LinearLayout) v
                                .findViewById(R.id.noteStatusPopupLayout));

                int selected = selectedNote.getStatus();
                // Builds five options named with the noteStatusOption_ prefix, with the note's
                // current status preselected.
                new NoteStatusMenu(this, popupView, selected, "noteStatusOption_", 5, v);

                // The popup fills the screen and takes focus while it is shown.
                popup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT, true);
                popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                popup.setOnDismissListener(dismissListener);
                popup.setBackgroundDrawable(new BitmapDrawable());
                popup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
            }
        }
    }
}
