/*
 * Handles a tag row's delete icon. A click asks for confirmation, and deleteTag removes the tag
 * and updates the note being edited.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;
import android.widget.LinearLayout;

import com.galletro.penocle.AlertDialogWindow;
import com.galletro.penocletrial.R;

class TagDeleteClickListener implements View.OnClickListener {

    final TagSelector tagPanel;

    /**
     * The clicked row's tag id, taken from the row tag set by rebuild, and the tag's name, used in
     * dialog titles.
     */
    int tagIndex;
    String tagName;

    TagDeleteClickListener(TagSelector tagPanel) {
        this.tagPanel = tagPanel;

    }


    /**
     * id is a tag id. When it matches the item's own tag and the activity has an id, the item
     * loses its tag and the selection falls back to the no-tag row. If the item also has a series,
     * no attachment and a blank or null note, both notes lose their series and recurrence, and the
     * time tab is saved again.
     */
    final void deleteTag(final int id) {
        // An item without a tag gives 0, the same id the panel's no-tag row carries.
        int tagId = (tagPanel.item.getTag() != null) ? tagPanel.item.getTag().getId() : 0;

        tagPanel.tagRepository.deleteActivityTag(id, tagPanel.activity.getId());

        if (id == tagId && tagPanel.activity.getId() != null) {                     //if current activity's tag was just deleted

            tagPanel.selectedIndex = 0;
            // tagCleared makes rebuild ignore the activity's tag and select the no-tag row.
            tagPanel.tagCleared = true;

            tagPanel.item.setTag(null);
            if (tagPanel.item.getSeriesId() != null && tagPanel.item.getAttachment() == null && (tagPanel.item.getNote() == null || tagPanel.item.getNote().trim().equals(""))) {
                tagPanel.activity.setSeriesId(null);
                tagPanel.activity.clearRecurrence();
                tagPanel.item.setSeriesId(null);
                tagPanel.item.clearRecurrence();
                tagPanel.editActivity.saveTimeTab();
            }
        }

        tagPanel.changed = true;
        // Releases the guard taken when the delete icon was clicked. This also happens when the
        // delete runs from a warning dialog.
        tagPanel.editActivity.confirmed = false;
        tagPanel.rebuild();
    }


    @Override
    public void onClick(View v) {

        // Ignored while another popup or dialog is open; otherwise the guard stays taken until the
        // dialog is dismissed or deleteTag runs.
        if (!tagPanel.editActivity.confirmed) {
            AlertDialogWindow popup;
            tagPanel.editActivity.confirmed = true;

            // The icon sits directly inside its row, so the parent's tag is the row's tag id.
            tagIndex = (int) ((LinearLayout) v.getParent()).getTag();
            tagName = tagPanel.tagRepository.getActivityTag(tagIndex).getName() ;

            popup = new TagDeleteConfirmation(this, tagPanel.container, 1);
            popup.setTitleFormatted(R.string.dialog_delete_tag_warning_message, tagPanel.tagRepository.getActivityTag(tagIndex).getName());
            popup.setFirstButton(R.string.delete_button);
            popup.setSecondButton(R.string.cancel_button);
        }

    }
}
