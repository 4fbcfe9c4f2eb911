/*
 * Asks the first confirmation before a tag is deleted. Its first button counts the other
 * activities that use the tag with a note and without one. Depending on the counts, it either
 * opens one of three warning dialogs or deletes at once. Each warning dialog calls back through
 * tagListener to delete, and dismissing this dialog clears the confirmed flag.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;

import com.galletro.penocle.AlertDialogWindow;
import com.galletro.penocletrial.R;

class TagDeleteConfirmation extends AlertDialogWindow {

    final TagDeleteClickListener tagListener;

    TagDeleteConfirmation(TagDeleteClickListener tagListener, View container, int mode) {
        super(container, mode);

        this.tagListener = tagListener;

    }

    @Override
    public void onFirstButton() {
        //counting the other activities using this tag, with and without a note,
        //to display a warning if any are found

        int count1 = tagListener.tagPanel.tagRepository.countOtherActivitiesWithNoteUsingTag(tagListener.tagPanel.activity.getId(), tagListener.tagIndex);
        // The edited activity's id is passed along with the tag id for both counts.
        int count2 = tagListener.tagPanel.tagRepository.countOtherActivitiesWithoutNoteUsingTag(tagListener.tagPanel.activity.getId(), tagListener.tagIndex);

        // Example: 2 with a note and 1 without opens the combined warning; 2 and 0 opens the
        // with-note warning; 0 and 3 opens the without-note warning; 0 and 0 deletes straight
        // away.
        if (count1 > 0 && count2 > 0) {
            AlertDialogWindow popup1 = new DeleteTagInUseWithAndWithoutNoteDialog(this, tagListener.tagPanel.container, 1);
            // The tag name fills both format arguments of the message.
            popup1.setTitleFormattedWithArgs(R.string.dialog_delete_tag_in_use_with_and_without_note_warning_message, new String[]{tagListener.tagName, tagListener.tagName});
            popup1.setFirstButton(R.string.delete_button);
            popup1.setSecondButton(R.string.cancel_button);
        }
        else if (count1 > 0 && count2 == 0) {
            AlertDialogWindow popup1 = new DeleteTagInUseDialog(this, tagListener.tagPanel.container, 1);
            popup1.setTitleFormattedWithArgs(R.string.dialog_delete_tag_in_use_warning_message, new String[]{tagListener.tagName, tagListener.tagName});
            popup1.setFirstButton(R.string.delete_button);
            popup1.setSecondButton(R.string.cancel_button);
        }
        else if (count1 == 0 && count2 > 0) {
            AlertDialogWindow popup1 = new DeleteTagInUseWithoutNoteDialog(this, tagListener.tagPanel.container, 1);
            popup1.setTitleFormattedWithArgs(R.string.dialog_delete_tag_in_use_without_note_warning_message, new String[]{tagListener.tagName, tagListener.tagName});
            popup1.setFirstButton(R.string.delete_button);
            popup1.setSecondButton(R.string.cancel_button);
        }
        else {
            // No other activity was counted as using the tag, so no further warning is shown.
            tagListener.deleteTag(tagListener.tagIndex);
        }
    }

    @Override
    public void onDismiss() {
        // Releasing the guard here lets the panel take clicks again after a cancel.
        tagListener.tagPanel.editActivity.confirmed = false;
    }
}
