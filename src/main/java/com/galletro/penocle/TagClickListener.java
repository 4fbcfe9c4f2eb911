/*
 * Builds and shows a tag picker popup for the note whose id is the clicked view's tag. Each open
 * rebuilds the rows in code: first a "no tag" row with id 0, then one row per stored tag in the
 * order PenocleUtil.sortByName leaves them. Every row has a radio image, a color swatch and a
 * label, and carries its tag id as its view tag. The radio images go into tagViews in row order,
 * so findTagIndex and getTagId can map between list index and tag id for TagPopupMenu.
 * selectedNote is edited in place, while pendingNote keeps the copy taken before the popup opens.
 */
package com.galletro.penocle;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galletro.penocletrial.R;

import java.util.ArrayList;

/**
 * Shows the tag selection popup when a note's tag view is clicked.
 */
class TagClickListener implements View.OnClickListener {
    PopupWindow popup;
    Note selectedNote;
    Note pendingNote;
    /**
     * Radio images in row order. Index 0 is always the "no tag" row, and each image's parent row
     * holds the tag id.
     */
    private ArrayList<ImageView> tagViews;
    /**
     * Tag id of the current choice, where 0 means no tag; it is set when the popup opens and
     * updated by TagPopupMenu.
     */
    int selectedTagId;
    private PopupWindow.OnDismissListener dismissListener;
    final SearchResultAdapter host;

    TagClickListener(SearchResultAdapter host) {
        this.host = host;
        dismissListener = new TagDismissListener(this);
    }

    final int getOptionIndex() {
        return PenocleUtil.compareNotes(selectedNote, pendingNote);
    }

    /**
     * Scans the rows in order for the given id; an id with no row gives 0, the "no tag" row. With
     * rows tagged 0, 7 and 3, id 3 gives 2 and id 5 gives 0.
     */
    private int findTagIndex(int id) {
        int tagIndex = 0;
        for (int i = 0; i < tagViews.size(); i++) {
            LinearLayout row = (LinearLayout) tagViews.get(i).getParent();
            // Rows were tagged with int ids boxed to Integer, so this cast holds for rows built in
            // onClick.
            int rowId = (Integer) row.getTag();
            if (id == rowId) {
                tagIndex = i;
                break;
            }
        }
        return tagIndex;
    }

    /**
     * Inverse of findTagIndex. An index outside tagViews makes ArrayList throw
     * IndexOutOfBoundsException.
     */
    final int getTagId(int tagIndex) {
        LinearLayout row = (LinearLayout) tagViews.get(tagIndex).getParent();
        return (Integer) row.getTag();
    }

    @Override
    public void onClick(View v) {
        // Nothing happens while the adapter has headers disabled.
        if (host.headersEnabled) {
            // Alarms are marked pending here and fired later: at once for a note without a graphic
            // form, or when TagDismissListener runs.
            PenocleUtil.markAlarmsPending();
            String id = (String) v.getTag();
            selectedNote = host.getDatabase().getActivity(id);
            if (!host.hasGraphicNote(selectedNote)) {
                PenocleUtil.fireAlarms(host.context, selectedNote.getId());
                host.clickParentItem(v);
            } else {
                // The copy is taken before any edit, so getOptionIndex has the unedited note to
                // compare against.
                pendingNote = PenocleUtil.copyNote(selectedNote);
                LayoutInflater layoutInflater = (LayoutInflater) v
                        .getContext().getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE);
                View popupView = layoutInflater.inflate(
                        R.layout.edit_activity_tag_popup, (LinearLayout) v
                                .findViewById(R.id.tagPopupLayout));

                LinearLayout tagTable = (LinearLayout) popupView
                        .findViewById(R.id.tagArea);
                // Clears any rows in the inflated layout, so only the rows built below remain.
                tagTable.removeAllViews();

                // The result can be null, in which case only the "no tag" row is shown.
                ItemRecord[] tags = PenocleDB.getInstance(
                        host.context).getAllActivityTags();

                // A note without a tag selects id 0, which matches the "no tag" row's tag.
                if (selectedNote.getTag() == null) {
                    selectedTagId = 0;
                } else {
                    selectedTagId = selectedNote.getTag().getId();
                }

                // A fresh list is made on each open, so indices match only this popup's rows.
                tagViews = new ArrayList<>();
                LayoutParams containerParams;
                // These sizes come in pixels from getDimensionPixelSize, so they go straight into
                // layout params and the text size.
                int buttonSize = host.context.getResources()
                        .getDimensionPixelSize(
                                R.dimen.radiobutton_image_size);
                String none = host.context
                        .getString(R.string.edit_activity_no_tag_label);
                int text_padding_left = host.context
                        .getResources()
                        .getDimensionPixelSize(
                                R.dimen.radiobutton_label_padding_left);
                int image_padding_top = host.context
                        .getResources()
                        .getDimensionPixelSize(
                                R.dimen.radiobutton_image_padding_top);
                int labelFontSize = host.context.getResources()
                        .getDimensionPixelSize(
                                R.dimen.radiobutton_label_font_size);
                int width = host.context
                        .getResources()
                        .getDimensionPixelSize(R.dimen.tag_color_example_width);
                int height = host.context
                        .getResources()
                        .getDimensionPixelSize(R.dimen.tag_color_example_height);
                int leftMargin = host.context
                        .getResources()
                        .getDimensionPixelSize(
                                R.dimen.tag_color_example_margin_left);
                LinearLayout row;
                LayoutParams params;
                ImageView radioButton;
                TextView colorExample;
                TextView label;

                // the "no tag" option
                row = new LinearLayout(host.context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                containerParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                row.setLayoutParams(containerParams);
                // Id 0 links this row to selectedTagId 0 and to the record getActivityTag returns
                // for id 0 when TagPopupMenu picks it.
                row.setTag(0);
                row.setPadding(0, image_padding_top, 0, 0);

                radioButton = new ImageView(host.context);
                params = new LayoutParams(buttonSize, buttonSize);
                params.gravity = Gravity.CENTER;
                radioButton.setImageResource(R.drawable.radio_unselected);
                radioButton.setLayoutParams(params);
                tagViews.add(radioButton);

                // fill swatch
                colorExample = new TextView(host.context);
                params = new LayoutParams(width, height);
                params.leftMargin = leftMargin;
                params.gravity = Gravity.CENTER;
                colorExample.setLayoutParams(params);
                // host.weekStart is the swatch color for no tag, and it is also the fallback
                // passed to parseColor for the tags below.
                colorExample.setBackgroundColor(host.weekStart);
                colorExample.setGravity(Gravity.CENTER);

                label = new TextView(host.context);
                params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.MATCH_PARENT);
                label.setLayoutParams(params);
                label.setText(none);
                label.setTextColor(host.context.getResources().getColor(
                        R.color.time_picker_digit_color));
                // Pixel units match the pixel size read above; the default unit would treat the
                // number as scaled pixels.
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelFontSize);
                label.setPadding(text_padding_left, 0, 0, 0);
                label.setGravity(Gravity.CENTER);
                // Long names stay on one line and end with an ellipsis.
                label.setSingleLine(true);
                label.setEllipsize(TruncateAt.END);

                row.addView(radioButton);
                row.addView(colorExample);
                row.addView(label);
                tagTable.addView(row);

                // The radio image starts unselected and is switched only for the row whose id
                // equals selectedTagId.
                if (selectedTagId == 0) {
                    radioButton.setImageResource(R.drawable.radio_selected);
                }

                // other tags
                if (tags != null) {
                    // Rows are built after sorting, so row order and tagViews indices follow the
                    // order sortByName leaves in tags.
                    PenocleUtil.sortByName(tags);
                    for (ItemRecord tag : tags) {
                        row = new LinearLayout(host.context);
                        row.setOrientation(LinearLayout.HORIZONTAL);
                        containerParams = new LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT);
                        row.setLayoutParams(containerParams);
                        // getTagId and findTagIndex read this id back from the row.
                        row.setTag(tag.getId());
                        row.setPadding(0, image_padding_top, 0, 0);

                        radioButton = new ImageView(host.context);
                        params = new LayoutParams(buttonSize, buttonSize);
                        params.gravity = Gravity.CENTER;
                        radioButton.setImageResource(R.drawable.radio_unselected);
                        radioButton.setLayoutParams(params);
                        tagViews.add(radioButton);

                        // fill swatch
                        colorExample = new TextView(host.context);
                        params = new LayoutParams(width, height);
                        params.leftMargin = leftMargin;
                        params.gravity = Gravity.CENTER;
                        colorExample.setLayoutParams(params);
                        colorExample
                                .setBackgroundColor(PenocleUtil.parseColor(tag,
                                        host.weekStart));
                        colorExample.setGravity(Gravity.CENTER);

                        label = new TextView(host.context);
                        params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                                LayoutParams.MATCH_PARENT);
                        label.setLayoutParams(params);
                        label.setText(tag.getName());
                        label.setTextColor(host.context.getResources()
                                .getColor(R.color.time_picker_digit_color));
                        label.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                labelFontSize);
                        label.setPadding(text_padding_left, 0, 0, 0);
                        label.setGravity(Gravity.CENTER);
                        label.setSingleLine(true);
                        label.setEllipsize(TruncateAt.END);

                        row.addView(radioButton);
                        row.addView(colorExample);
                        row.addView(label);
                        tagTable.addView(row);

                        // If no row's id matches a nonzero selectedTagId, no row is marked and
                        // findTagIndex falls back to index 0.
                        if (tag.getId() == selectedTagId) {
                            radioButton.setImageResource(R.drawable.radio_selected);
                        }
                    }
                }

                // Starts the selector on the current tag's row, and hands the menu the anchor view
                // for the dialog it opens later.
                new TagPopupMenu(this, tagViews, findTagIndex(selectedTagId), 2, v);

                // The popup is full screen, focusable and centered over the inflated view;
                // dismissing it runs TagDismissListener.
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
