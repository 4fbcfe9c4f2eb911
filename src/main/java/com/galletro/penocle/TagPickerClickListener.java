/*
 * Builds and shows a full-screen tag picker popup for the row's task. Before building it, onClick
 * copies the task into tagSnapshot so later steps can compare against the state from when the
 * popup opened. The popup lists a fixed no-tag row with id 0, then one row per stored tag, each
 * with a radio icon, a colour swatch and a name; each row's view tag holds its tag id. radioIcons
 * keeps the icons in row order, so an index maps to a row. TagSelectListener relies on that
 * mapping, and DismissRefreshListener is attached for when the popup closes.
 */
package com.galletro.penocle;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galletro.penocletrial.R;

import java.util.ArrayList;

class TagPickerClickListener implements View.OnClickListener {
    final DayViewItem dayView;//@field
    /**
     * Tag id currently marked, 0 when the task has no tag; TagSelectListener updates it when
     * another row is picked.
     */
    int selectedTagId;//@field
    /**
     * Kept so TagSelectListener can pass the open popup on to showChangeDialog.
     */
    PopupWindow tagPopup;//@field
    /**
     * Radio icons in the same order as the rows; each icon's parent row carries the tag id.
     */
    private ArrayList<ImageView> radioIcons;//@field
    private PopupWindow.OnDismissListener dismissListener;//@field

    TagPickerClickListener(DayViewItem dayView2) {
        super();
        dayView = dayView2;
        dismissListener = new DismissRefreshListener(this);
    }

    /**
     * Linear search through the rows' tag ids. An id with no matching row returns 0, so the no-tag
     * row becomes the initial selection.
     */
    private int findPositionByTagId(int tagId) {
        for (int i = 0; i < radioIcons.size(); i++) {

            LinearLayout parent = (LinearLayout) radioIcons.get(i).getParent();
            int parentTagId = (Integer) parent.getTag();

            if (tagId == parentTagId) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Reads the id back from the icon's parent row, so it depends on the icons still being
     * attached to their rows.
     */
    final int getTagIdAt(int index) {
        LinearLayout parent = (LinearLayout) radioIcons.get(index).getParent();
        return (Integer) parent.getTag();
    }

    /**
     * Passes task and tagSnapshot to PenocleUtil.compareNotes and returns its result;
     * TagSelectListener calls this after setting the new tag.
     */
    final int getSelectedTagColor() {
        return PenocleUtil.compareNotes(this.dayView.task, this.dayView.tagSnapshot);
    }

    @Override
    public void onClick(View rowView) {
        if (!dayView.canEdit()) {
            return;
        }

        PenocleUtil.markAlarmsPending();
        // The snapshot is taken before the picker can change the task, so it holds the task as it
        // was when the popup opened.
        dayView.tagSnapshot = PenocleUtil.copyNote(dayView.task);

        LayoutInflater inflater = (LayoutInflater) rowView.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View popupView = inflater.inflate(R.layout.edit_activity_tag_popup,
                (LinearLayout) dayView.rowView
                        .findViewById(R.id.tagPopupLayout));

        LinearLayout tagLayout = (LinearLayout) popupView
                .findViewById(R.id.tagArea);
        // Any views already in tagArea are removed, so it holds only the rows added below.
        tagLayout.removeAllViews();

        ItemRecord[] tagRecords = PenocleDB.getInstance(dayView.context)
                .getAllActivityTags();

        // 0 stands for no tag, matching the view tag of the first row built below.
        if (dayView.task.getTag() == null) {
            this.selectedTagId = 0;
        } else {
            this.selectedTagId = dayView.task.getTag().getId();
        }

        // A new list is built on each open, so its indices match only the rows created in this
        // call.
        radioIcons = new ArrayList<ImageView>();
        // These sizes are pixel dimensions, read once and reused for every row.
        int imgWidthHeight = dayView.context.getResources()
                .getDimensionPixelSize(R.dimen.radiobutton_image_size);
        int spinnerMarginLeft = dayView.context.getResources()
                .getDimensionPixelSize(R.dimen.radiobutton_label_padding_left);
        int dialogMarginLeft = dayView.context.getResources()
                .getDimensionPixelSize(R.dimen.tag_color_example_margin_left);
        int imgSpinnerMarginTop = dayView.context.getResources()
                .getDimensionPixelSize(R.dimen.radiobutton_image_padding_top);
        int spinnerLabelTextSize = dayView.context.getResources()
                .getDimensionPixelSize(R.dimen.radiobutton_label_font_size);
        int tagColorWidth = dayView.context.getResources()
                .getDimensionPixelSize(R.dimen.tag_color_example_width);
        int tagColorHeight = dayView.context.getResources()
                .getDimensionPixelSize(R.dimen.tag_color_example_height);


        LinearLayout spinnerLayout;

        //no tag row
        spinnerLayout = new LinearLayout(dayView.context);
        spinnerLayout.setOrientation(LinearLayout.HORIZONTAL);
        spinnerLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));


        //store tag id
        spinnerLayout.setTag(0);
        spinnerLayout.setPadding(0, imgSpinnerMarginTop, 0, 0);

        LinearLayout.LayoutParams imgParams;
        ImageView img1 = new ImageView(dayView.context);
        imgParams = new LinearLayout.LayoutParams(imgWidthHeight, imgWidthHeight);
        imgParams.gravity = Gravity.CENTER;
        img1.setImageResource(R.drawable.radio_unselected);
        img1.setLayoutParams(imgParams);
        //add radiobutton icons
        radioIcons.add(img1);

        LinearLayout.LayoutParams tagColorLayoutParams;
        TextView imgColor = new TextView(dayView.context);
        tagColorLayoutParams = new LinearLayout.LayoutParams(
                tagColorWidth, tagColorHeight);
        tagColorLayoutParams.leftMargin = dialogMarginLeft;
        tagColorLayoutParams.gravity = Gravity.CENTER;
        imgColor.setLayoutParams(tagColorLayoutParams);
        // The no-tag swatch uses the same default colour the row falls back to when it has no tag.
        imgColor.setBackgroundColor(dayView.defaultColor);
        imgColor.setGravity(Gravity.CENTER);

        /*No Tag* label*/

        LinearLayout.LayoutParams tagLabelLayoutParams;
        TextView spinnerLabel = new TextView(dayView.context);
        tagLabelLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        spinnerLabel.setLayoutParams(tagLabelLayoutParams);
        spinnerLabel.setText(dayView.context.getString(R.string.edit_activity_no_tag_label));
        spinnerLabel.setTextColor(dayView.context.getResources().getColor(
                R.color.time_picker_digit_color));
        // COMPLEX_UNIT_PX is used because getDimensionPixelSize already returned pixels; plain
        // setTextSize would treat the value as sp.
        spinnerLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, spinnerLabelTextSize);
        spinnerLabel.setPadding(spinnerMarginLeft, 0, 0, 0);
        spinnerLabel.setGravity(Gravity.CENTER);
        spinnerLabel.setSingleLine(true);
        spinnerLabel.setEllipsize(TextUtils.TruncateAt.END);

        spinnerLayout.addView(img1);
        spinnerLayout.addView(imgColor);
        spinnerLayout.addView(spinnerLabel);
        tagLayout.addView(spinnerLayout);

        // Marks the no-tag row when the task has no tag; each tag row below runs the same id
        // check.
        if (selectedTagId == 0) {
            img1.setImageResource(R.drawable.radio_selected);
        }

        // With no tag records, only the no-tag row is shown.
        if (tagRecords != null) {

            // Rows follow the order left by PenocleUtil.sortByName.
            PenocleUtil.sortByName(tagRecords);

            for (ItemRecord tagRecord : tagRecords) {

                spinnerLayout = new LinearLayout(dayView.context);
                spinnerLayout.setOrientation(LinearLayout.HORIZONTAL);
                spinnerLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

                //store tag id
                spinnerLayout.setTag(tagRecord.getId());
                spinnerLayout.setPadding(0, imgSpinnerMarginTop, 0, 0);


                img1 = new ImageView(dayView.context);
                imgParams = new LinearLayout.LayoutParams(imgWidthHeight, imgWidthHeight);
                imgParams.gravity = Gravity.CENTER;
                img1.setImageResource(R.drawable.radio_unselected);
                img1.setLayoutParams(imgParams);
                //add radiobutton icons
                radioIcons.add(img1);

                imgColor = new TextView(dayView.context);
                tagColorLayoutParams = new LinearLayout.LayoutParams(
                        tagColorWidth, tagColorHeight);
                tagColorLayoutParams.leftMargin = dialogMarginLeft;
                tagColorLayoutParams.gravity = Gravity.CENTER;
                imgColor.setLayoutParams(tagColorLayoutParams);
                // PenocleUtil.parseColor is given defaultColor as the fallback for this record's
                // swatch.
                int color = PenocleUtil.parseColor(tagRecord, dayView.defaultColor);
                imgColor.setBackgroundColor(color);
                imgColor.setGravity(Gravity.CENTER);

                /*tag label*/


                spinnerLabel = new TextView(dayView.context);
                tagLabelLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                spinnerLabel.setLayoutParams(tagLabelLayoutParams);
                spinnerLabel.setText(tagRecord.getName());
                spinnerLabel.setTextColor(dayView.context.getResources().getColor(
                        R.color.time_picker_digit_color));
                spinnerLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, spinnerLabelTextSize);
                spinnerLabel.setPadding(spinnerMarginLeft, 0, 0, 0);
                spinnerLabel.setGravity(Gravity.CENTER);
                spinnerLabel.setSingleLine(true);
                spinnerLabel.setEllipsize(TextUtils.TruncateAt.END);

                spinnerLayout.addView(img1);
                spinnerLayout.addView(imgColor);
                spinnerLayout.addView(spinnerLabel);
                tagLayout.addView(spinnerLayout);

                // If no row matches, no icon is marked here, although findPositionByTagId then
                // reports index 0 to TagSelectListener.
                if (tagRecord.getId() == selectedTagId) {
                    img1.setImageResource(R.drawable.radio_selected);
                }


            }
        }

        // The listener gets the icons, the index of the selected row and area code 2; no reference
        // to it is kept here.
        new TagSelectListener(this, radioIcons, this.findPositionByTagId(this.selectedTagId),
                2);

        // Full-screen popup: MATCH_PARENT in both directions, with true making it focusable.
        tagPopup = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        // The picker has no text input, so the soft keyboard is not requested.
        tagPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        // dismissListener is created once in the constructor and reused for every popup this
        // listener opens.
        tagPopup.setOnDismissListener(dismissListener);
        tagPopup.setBackgroundDrawable(new BitmapDrawable());
        tagPopup.showAtLocation(popupView, Gravity.CENTER, 0,
                0);

    }

}
