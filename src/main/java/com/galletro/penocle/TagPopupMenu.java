/*
 * Radio selector over the tag popup's rows. A chosen index is mapped to a tag id through its row's
 * tag, and the matching tag record is loaded from PenocleDB and set on selectedNote. A change
 * dialog of kind 2 then opens with the result of comparing the note against the copy.
 */
package com.galletro.penocle;

import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

class TagPopupMenu extends RadioSelector {

    final TagClickListener listener;
    final View anchor;

    TagPopupMenu(TagClickListener listener, ArrayList menu, int selected, int optionsCount, View anchor) {
        super(menu, selected, optionsCount);
        this.listener = listener;
        this.anchor = anchor;
    }

    @Override
    public void onIndexSelected(int index) {
        listener.selectedTagId = listener.getTagId(index);
        listener.selectedNote.setTag(PenocleDB
                .getInstance(listener.host.context)
                .getActivityTag(listener.selectedTagId));
        int type = listener.getOptionIndex();
        (new TagCallback(this, listener.selectedNote, listener.pendingNote, listener.host.context,
                (LinearLayout) anchor.getParent())).showChangeDialog(type,
                2, listener.popup);
    }
}
