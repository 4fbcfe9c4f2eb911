/*
 * Opens the popup for editing an existing tag when a row's edit icon is clicked. Like the create
 * flow, it takes the shared confirmed guard, inflates the tag form and wires save and cancel
 * listeners. The difference is that it passes the row's tag id, so TagEditPopup works on that tag.
 */
package com.galletro.penocle.ui.listeners;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galletro.penocletrial.R;

class TagEditClickListener implements View.OnClickListener {

    final TagSelector tagPanel;


    /**
     * Recreated on each open and read by the save and cancel listeners when they are clicked.
     */
    TagEditPopup popup;


    /**
     * Tag id of the row whose icon was clicked.
     */
    private int tagIndex;

    TagEditClickListener(TagSelector tagPanel) {
        this.tagPanel = tagPanel;
    }

@Override
public void onClick(View v) {
    LayoutInflater layoutInflater;
    View layout;

    TagEditSaveListener saveListener;
    TagEditCancelListener cancelListener;

    TextView saveButton;
    TextView cancelButton;

    // Clicks are ignored while any popup or dialog is already open.
    if (!tagPanel.editActivity.confirmed) {
        tagPanel.editActivity.confirmed = true;

        // The icon's parent is its row, which rebuild tags with the tag's id.
        tagIndex = (int) ((LinearLayout) v.getParent()).getTag();

        layoutInflater = (LayoutInflater) v.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = layoutInflater.inflate(R.layout.edit_activity_tag_layout, (LinearLayout) tagPanel.container.findViewById(R.id.editTagPopupLayout));

        popup = new TagEditPopup(tagPanel.editActivity, layout, tagIndex);



        saveListener = new TagEditSaveListener(this);
        cancelListener = new TagEditCancelListener(this);



        saveButton = (TextView) layout.findViewById(R.id.editTagPopupSaveButton);
        saveButton.setOnClickListener(saveListener);
        // The shared highlight listener still gives feedback while confirmed is true.
        saveButton.setOnTouchListener(tagPanel.highlightTouchListener);

        cancelButton = (TextView) layout.findViewById(R.id.editTagPopupCancelButton);
        cancelButton.setOnTouchListener(tagPanel.highlightTouchListener);
        cancelButton.setOnClickListener(cancelListener);
    }
}
}
