/*
 * Shows a full-screen focusable popup for creating or editing an activity tag, wires its name,
 * color and color-grid views, and checks and stores the result through PenocleDB. Both
 * constructors show the popup and then look up views; the editing constructor also loads the
 * stored tag, so initViews must run before populateFields. A tagId of 0 means a new tag, and any
 * other value is the id of the tag being edited. Callers use save(), which writes only when
 * validate() passes, and dismiss(), which also clears the activity's confirmed flag through the
 * dismiss listener.
 */
package com.galletro.penocle.ui.listeners;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galletro.penocle.ColorInputTextWatcher;
import com.galletro.penocle.ItemRecord;
import com.galletro.penocle.PenocleDB;
import com.galletro.penocle.androidactivities.EditActivityAA;
import com.galletro.penocletrial.R;

public class TagEditPopup {

    /**
     * Package-private so PopupDismissListener can reset its confirmed flag.
     */
    EditActivityAA activity;
    /**
     * Serves as the popup's content view and as the root for every view lookup.
     */
    View anchorView;

    private EditText nameField;
    /**
     * These two are package-private because ColorCellClickListener writes to them.
     */
    EditText colorField;
    TextView colorPreview;

    private PenocleDB tagStore;
    private TextView errorText;
    /**
     * Stays 0 with the first constructor, which selects the create header and makes save() insert.
     */
    private int tagId;
    private PopupWindow popup;

    /**
     * One instance serves every color cell, since it reads the clicked cell's own background.
     */
    private final View.OnClickListener colorCellClickListener = new ColorCellClickListener(this);
    private PopupWindow.OnDismissListener dismissListener = new PopupDismissListener(this);

    public TagEditPopup(EditActivityAA activity, View anchorView) {
        this.activity = activity;
        this.anchorView = anchorView;
        // Focusable so the name and color fields can take keyboard input.
        popup = new PopupWindow(anchorView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        popup.setOnDismissListener(dismissListener);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        initViews();
    }

    public TagEditPopup(EditActivityAA activity, View anchorView, int editedId) {
        this.activity = activity;
        this.anchorView = anchorView;
        this.tagId = editedId;
        popup = new PopupWindow(anchorView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        popup.setOnDismissListener(dismissListener);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        initViews();
        // Must follow initViews, which sets tagStore and the fields this method fills.
        populateFields();
    }

    private void initViews() {
        TextView header = (TextView) anchorView.findViewById(R.id.editTagPopupHeaderText);
        if (tagId != 0) {
            header.setText(anchorView.getContext().getString(R.string.edit_activity_edit_tag_label));
        } else {
            header.setText(anchorView.getContext().getString(R.string.edit_activity_create_tag_label));
        }
        tagStore = PenocleDB.getInstance(anchorView.getContext());
        nameField = (EditText) anchorView.findViewById(R.id.tagName);
        colorField = (EditText) anchorView.findViewById(R.id.tagColor);
        colorPreview = (TextView) anchorView.findViewById(R.id.tagTestColor);
        // Typed color text goes to a ColorInputTextWatcher bound to the preview; the default color
        // set next is overwritten by populateFields for an existing tag.
        colorField.addTextChangedListener(new ColorInputTextWatcher(colorPreview));
        colorPreview.setBackgroundColor(anchorView.getResources().getColor(R.color.task_tag_default));
        errorText = (TextView) anchorView.findViewById(R.id.err);
        // Only direct LinearLayout rows are scanned, and within them only TextView cells tagged
        // "tagColorCell" get the listener; any other child is ignored.
        LinearLayout tagColorTable = (LinearLayout) anchorView.findViewById(R.id.tagColorTable);
        for (int i = 0; i < tagColorTable.getChildCount(); i++) {
            View tableRow = tagColorTable.getChildAt(i);
            if (tableRow != null && tableRow instanceof LinearLayout) {
                for (int j = 0; j < ((LinearLayout) tableRow).getChildCount(); j++) {
                    View tableCell = ((LinearLayout) tableRow).getChildAt(j);
                    if (tableCell != null && tableCell instanceof TextView && tableCell.getTag() != null && "tagColorCell" .equals(tableCell.getTag())) {
                        tableCell.setOnClickListener(colorCellClickListener);
                    }
                }
            }
        }
    }

    private void populateFields() {
        if (tagId != 0) {
            // If no tag has this id, the fields stay empty although the header says edit.
            ItemRecord tag = tagStore.getActivityTag(tagId);
            if (tag != null) {
                nameField.setText(tag.getName());
                colorField.setText(tag.getColor());
                // Only 7- or 9-character values, such as "#ff0000" or "#80ff0000", are parsed;
                // null or any other length gets the default preview color.
                if (tag.getColor() != null && (tag.getColor().length() == 7 || tag.getColor().length() == 9)) {
                    colorPreview.setBackgroundColor(Color.parseColor(tag.getColor()));
                } else {
                    colorPreview.setBackgroundColor(anchorView.getResources().getColor(R.color.task_tag_default));
                }
            }
        }
    }

    public boolean save() {
        boolean isValid = validate();
        if (isValid) {
            ItemRecord tag = new ItemRecord();;
            // Only an edited tag carries its id into saveActivityTag.
            if (tagId != 0) {
                tag.setId(tagId);
            }
            tag.setName(nameField.getText().toString());
            // Stored as typed, which may be empty because validate accepts an empty color.
            tag.setColor(colorField.getText().toString());
            tagStore.saveActivityTag(tag);
        }
        return isValid;
    }

    public boolean validate() {
        boolean isValid = false;
        String tagName = nameField.getText().toString().trim();
        // The trimmed name is written back, so save() stores it without surrounding spaces: "  ab
        // " becomes "ab", length 2, which passes.
        nameField.setText(tagName);
        if (nameField.getText().length() >= 2 && nameField.getText().length() <= 15) {
            ItemRecord[] tagSet = tagStore.getAllActivityTags();
            if (tagSet != null && tagSet.length > 0) {
                for (int i = 0; i < tagSet.length; i++) {
                    // Skipping the tag's own id lets tag 5 be renamed from "Work" to "work"; for a
                    // new tag any case-insensitive match is a duplicate.
                    if (tagSet[i].getName().equalsIgnoreCase(tagName) && tagId != tagSet[i].getId()) {
                        errorText.setText(anchorView.getContext().getString(R.string.error_tag_name_duplication, tagName));
                        errorText.setVisibility(View.VISIBLE);
                        return isValid;
                    }
                }
            }
            // An empty color skips all color checks and is accepted.
            if (colorField.getText().length() > 0) {
                if (!colorField.getText().toString().startsWith("#")) {
                    errorText.setText(anchorView.getContext().getString(R.string.error_tag_color_format));
                    errorText.setVisibility(View.VISIBLE);
                    return isValid;
                } else if (colorField.getText().length() != 7 && colorField.getText().length() != 9) {
                    errorText.setText(anchorView.getContext().getString(R.string.error_tag_color_format));
                    errorText.setVisibility(View.VISIBLE);
                    return isValid;
                } else {
                    try {
                        // Catches the right length with bad digits, for example "#gg0000".
                        Color.parseColor(colorField.getText().toString());
                    } catch (Exception exc) {
                        errorText.setText(anchorView.getContext().getString(R.string.error_tag_color_format));
                        errorText.setVisibility(View.VISIBLE);
                        return isValid;
                    }
                }
            }
            // Hides any error left from an earlier failed attempt.
            errorText.setVisibility(View.GONE);
            isValid = true;
        }  else {
            errorText.setText(anchorView.getContext().getString(R.string.error_tag_name_size));
            errorText.setVisibility(View.VISIBLE);
        }
        return isValid;
    }

    public void dismiss() {
        // Triggers PopupDismissListener, which clears the activity's confirmed flag.
        popup.dismiss();
    }

}
