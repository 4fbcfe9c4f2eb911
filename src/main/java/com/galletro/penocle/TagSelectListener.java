package com.galletro.penocle;

import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Applies a picked tag at once: sets it on the task, derives a colour from the task and snapshot,
 * and passes it with code 2 to showChangeDialog.
 */
class TagSelectListener extends RadioSelector {
    final TagPickerClickListener tagPicker;//@field

    TagSelectListener(TagPickerClickListener tagPicker,
                      ArrayList<ImageView> radioIcons, int selectedIndex, int iconArea) {
        super(radioIcons, selectedIndex, iconArea);
        this.tagPicker = tagPicker;
    }

    @Override
    public void onIndexSelected(int index) {
        // The index maps back to a tag id through the id stored on the icon's row.
        this.tagPicker.selectedTagId = this.tagPicker.getTagIdAt(index);
        this.tagPicker.dayView.task.setTag(PenocleDB.getInstance(
                this.tagPicker.dayView.context).getActivityTag(this.tagPicker.selectedTagId));
        int color = this.tagPicker.getSelectedTagColor();
        SubPopupCallback r = new SubPopupCallback(this,
                this.tagPicker.dayView.task, this.tagPicker.dayView.tagSnapshot,
                this.tagPicker.dayView.context, this.tagPicker.dayView.rowView);
        r.showChangeDialog(color, 2, this.tagPicker.tagPopup);
    }
}
