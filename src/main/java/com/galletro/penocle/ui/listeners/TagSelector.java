/*
 * Builds and holds the tag picker for a note being edited. rebuild clears the tag area and fills
 * it with an optional tip, a no-tag row carrying the create button, and one row per stored tag
 * with swatch, name, edit and delete icons. Each row carries a tag id, and radioButtons keeps the
 * radio images in row order. selectedIndex stores the selection as a tag id, and getTagIdAt and
 * indexOfTag convert between ids and positions. The owned listeners share these fields and the
 * editor's confirmed flag, and they call rebuild after changing stored tags.
 */
package com.galletro.penocle.ui.listeners;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galletro.penocle.ItemRecord;
import com.galletro.penocle.Note;
import com.galletro.penocle.PenocleDB;
import com.galletro.penocle.PenocleUtil;
import com.galletro.penocle.TipController;
import com.galletro.penocle.androidactivities.EditActivityAA;
import com.galletro.penocletrial.R;

import java.util.ArrayList;

public class TagSelector implements PopupHost {

    /**
     * Its confirmed flag is the guard that every tag listener checks and sets around popups and
     * dialogs.
     */
    EditActivityAA editActivity;


    /**
     * Root of the panel; the tag area lookup, the popup layout and every dialog use it.
     */
    LinearLayout container;
    /**
     * The note whose tag is chosen here; selection writes its tag, and the header reads it.
     */
    Note activity;
    /**
     * The note that deleteTag checks and clears when its own tag is deleted.
     */
    Note item;
    /**
     * Obtained from PenocleDB.getInstance and used for tags, usage counts, tips and the default
     * color.
     */
    PenocleDB tagRepository;


    private TextView headerView;
    private LinearLayout tagArea;

    /**
     * Radio images in row order, recreated on each rebuild; position 0 is the no-tag row.
     */
    private ArrayList<ImageView> radioButtons;
    /**
     * Swatch color of the no-tag row, and the fallback passed to parseColor for tag rows.
     */
    private int defaultColor;

    /**
     * Created once and shared by every row; these listeners find their row through the clicked
     * view's parent.
     */
    private View.OnClickListener deleteListener = new TagDeleteClickListener(this);
    private View.OnClickListener editListener = new TagEditClickListener(this);


    View.OnClickListener createListener = new TagCreateClickListener(this);
    private View.OnTouchListener deleteTouchListener = new DeleteIconTouchListener(this);
    private View.OnTouchListener editTouchListener = new EditIconTouchListener(this);
    private View.OnTouchListener createTouchListener = new CreateButtonTouchListener(this);

    /**
     * Set by the create and edit listeners on the popup's save and cancel buttons.
     */
    View.OnTouchListener highlightTouchListener = new HighlightTouchListener(this);

    /**
     * Holds a tag id, not a list position; 0 means no tag.
     */
    int selectedIndex;

    /**
     * Set after a tag is deleted or an edit is saved; read through isChanged.
     */
    boolean changed = false;
    /**
     * While set, rebuild ignores the activity's tag and selects the no-tag row.
     */
    boolean tagCleared = false;




    /**
     * Field initializers have already created the listeners before this body runs, so rebuild can
     * attach them.
     */
    public TagSelector(EditActivityAA editActivity, LinearLayout container, Note activity, Note item, TextView headerView) {
        this.editActivity = editActivity;
        this.container = container;
        this.activity = activity;
        this.item = item;
        this.headerView = headerView;

        tagRepository = PenocleDB.getInstance(container.getContext());

        tagArea = (LinearLayout) this.container.findViewById(R.id.tagArea);

        // Read once; later rebuilds reuse this color.
        defaultColor = tagRepository.getDefaultColorOfNotes();

        this.rebuild();
    }

    /**
     * Reads the tag of the radio's parent row. Example: with rows no-tag, id 3 and id 5,
     * getTagIdAt(2) gives 5.
     */
    int getTagIdAt(int index) {


        LinearLayout row = (LinearLayout) radioButtons.get(index).getParent();

        return (int) row.getTag();
    }

    void highlight(View button) {
        button.setBackgroundResource(R.drawable.bg_button_selected);
    }

    /**
     * Linear scan over the rows; a tag id with no row returns 0, the no-tag row's position.
     */
    int indexOfTag(int tagId) {

        for (int i = 0; i < radioButtons.size(); i++) {
            LinearLayout row = (LinearLayout) radioButtons.get(i).getParent();
            if (tagId == (int) row.getTag()) {
                return i;
            }
        }
        return 0;
    }

    void unhighlight(View button) {
        button.setBackgroundResource(R.drawable.bg_button);
    }



    /**
     * Discards and recreates every row and the radio list, so positions always match the current
     * repository contents. Callers run it after a create, edit or delete and after the tip is
     * hidden.
     */
    final void rebuild() {

        ItemRecord[] tags;
        ImageView radio;
        TextView colorExample;
        TextView label;
        ImageView editImage;
        ImageView deleteImage;

        LinearLayout.LayoutParams params;

        LinearLayout row;
        TextView dummy;
        TextView createButton;

        tagArea.removeAllViews();

        tags = tagRepository.getAllActivityTags();

        // The selection is re-derived from the activity's tag, or set to 0 when the activity has
        // no tag or the tag was cleared.
        if (activity.getTag() != null && !isTagCleared())
            selectedIndex = activity.getTag().getId();
        else selectedIndex = 0;

        // A fresh list on each call, so getTagIdAt and indexOfTag see only the current rows.
        radioButtons = new ArrayList();

        int radioImageSize = container.getContext().getResources().getDimensionPixelSize(R.dimen.radiobutton_image_size);
        int radioLabelPaddingLeft = container.getContext().getResources().getDimensionPixelSize(R.dimen.radiobutton_label_padding_left);
        int colorExampleMarginLeft = container.getContext().getResources().getDimensionPixelSize(R.dimen.tag_color_example_margin_left);
        int radioButtonImagePaddingTop = container.getContext().getResources().getDimensionPixelSize(R.dimen.radiobutton_image_padding_top);
        int radioLabelFontSize = container.getContext().getResources().getDimensionPixelSize(R.dimen.radiobutton_label_font_size);
        int newTagButtonMargin = container.getContext().getResources().getDimensionPixelSize(R.dimen.new_tag_button_margin);
        int colorExampleWidth = container.getContext().getResources().getDimensionPixelSize(R.dimen.tag_color_example_width);
        int colorExampleHeight = container.getContext().getResources().getDimensionPixelSize(R.dimen.tag_color_example_height);

        LayoutInflater vi = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The tip view goes into tagArea but not into radioButtons, so it shifts no radio
        // positions.
        if (TipController.shouldShowTip(tagRepository, "tipVisibilityTags")) {
            LinearLayout v = (LinearLayout) vi.inflate(R.layout.tip_layout, tagArea, false);
            TipController tip = new TagTip(this, v, "tipVisibilityTags");
            tip.setTopMargin(newTagButtonMargin);
            tip.setHorizontalMargin(newTagButtonMargin);
            tagArea.addView(v);
        }

        //no tag selection
        row = new LinearLayout(container.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        row.setLayoutParams(params);
        // Tag 0 marks this row as the no-tag choice for getTagIdAt and indexOfTag.
        row.setTag(0);
        row.setPadding(0, radioButtonImagePaddingTop, 0, 0);

        radio = new ImageView(container.getContext());
        params = new LinearLayout.LayoutParams(radioImageSize, radioImageSize);
        params.gravity = Gravity.CENTER;
        radio.setImageResource(R.drawable.radio_unselected);
        radio.setLayoutParams(params);
        // Added first, so this radio is position 0.
        radioButtons.add(radio);


        colorExample = new TextView(container.getContext());
        params = new LinearLayout.LayoutParams(colorExampleWidth, colorExampleHeight);
        params.leftMargin = colorExampleMarginLeft;
        params.gravity = Gravity.CENTER;
        colorExample.setLayoutParams(params);
        colorExample.setBackgroundColor(defaultColor);
        colorExample.setGravity(Gravity.CENTER);


        label = new TextView(container.getContext());
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        label.setLayoutParams(params);
        label.setText(container.getContext().getString(R.string.edit_activity_no_tag_label));
        label.setTextColor(container.getResources().getColor(R.color.time_picker_digit_color));
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, radioLabelFontSize);
        label.setPadding(radioLabelPaddingLeft, 0, 0, 0);
        label.setGravity(Gravity.CENTER);

        createButton = new TextView(container.getContext());
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.setMargins(newTagButtonMargin, newTagButtonMargin, newTagButtonMargin, newTagButtonMargin);
        createButton.setLayoutParams(params);
        createButton.setText(container.getContext().getString(R.string.edit_activity_create_tag_button));
        createButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                container.getContext().getResources().getDimensionPixelSize(R.dimen.button_text_size));
        createButton.setTextColor(container.getResources().getColor(R.color.button_text_color));
        createButton.setBackgroundResource(R.drawable.bg_button);
        int hPadding = container.getContext().getResources().getDimensionPixelSize(R.dimen.new_tag_button_padding_horizontal);
        int vPadding = container.getContext().getResources().getDimensionPixelSize(R.dimen.new_tag_button_padding_vertical);
        createButton.setPadding(hPadding, vPadding, hPadding, vPadding);
        // Only this row gets the create button.
        createButton.setOnClickListener(this.createListener);

        createButton.setOnTouchListener(createTouchListener);

        // The weighted dummy fills the spare width, pushing the button or icons to the right edge.
        dummy = new TextView(container.getContext());
        params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        dummy.setLayoutParams(params);
        dummy.setBackgroundResource(R.color.calendar_common_background);


        row.addView(radio);
        row.addView(colorExample);
        row.addView(label);
        row.addView(dummy);
        row.addView(createButton);

        tagArea.addView(row);

        // With selectedIndex 0, the no-tag radio is drawn selected.
        if (selectedIndex == 0)
            radio.setImageResource(R.drawable.radio_selected);

        if (tags != null) {

            // The order after this call decides the row order, and therefore the radio positions.
            PenocleUtil.sortByName(tags);

            for (ItemRecord tag : tags) {

                row = new LinearLayout(container.getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                row.setLayoutParams(params);
                // Row tag is the tag id that the row listeners and the position lookups read back.
                row.setTag(tag.getId());
                row.setPadding(0, radioButtonImagePaddingTop, 0, 0);

                radio = new ImageView(container.getContext());
                params = new LinearLayout.LayoutParams(radioImageSize, radioImageSize);
                params.gravity = Gravity.CENTER;
                radio.setImageResource(R.drawable.radio_unselected);
                radio.setLayoutParams(params);
                radioButtons.add(radio);


                colorExample = new TextView(container.getContext());
                params = new LinearLayout.LayoutParams(colorExampleWidth, colorExampleHeight);
                params.leftMargin = colorExampleMarginLeft;
                params.gravity = Gravity.CENTER;
                colorExample.setLayoutParams(params);
                colorExample.setBackgroundColor(PenocleUtil.parseColor(tag, defaultColor));
                colorExample.setGravity(Gravity.CENTER);


                label = new TextView(container.getContext());
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                label.setLayoutParams(params);
                label.setText(tag.getName());
                label.setTextColor(container.getResources().getColor(R.color.time_picker_digit_color));
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, radioLabelFontSize);
                label.setPadding(radioLabelPaddingLeft, 0, 0, 0);
                label.setGravity(Gravity.CENTER);


                dummy = new TextView(container.getContext());
                params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.weight = 1;
                dummy.setLayoutParams(params);
                dummy.setBackgroundResource(R.color.calendar_common_background);

                int tagActionImageSize =
                        container.getContext().getResources().getDimensionPixelSize(R.dimen.tag_action_image_size);

                editImage = new ImageView(container.getContext());
                params = new LinearLayout.LayoutParams(tagActionImageSize, tagActionImageSize);
                params.gravity = Gravity.CENTER;
                editImage.setImageResource(R.drawable.edit_tag);
                editImage.setLayoutParams(params);
                // The edit and delete listeners are shared by all rows; each reads this row's id
                // from the icon's parent.
                editImage.setOnClickListener(this.editListener);
                editImage.setOnTouchListener(editTouchListener);

                deleteImage = new ImageView(container.getContext());
                params = new LinearLayout.LayoutParams(tagActionImageSize, tagActionImageSize);
                params.gravity = Gravity.CENTER;
                deleteImage.setImageResource(R.drawable.delete_activity);
                deleteImage.setLayoutParams(params);
                deleteImage.setOnClickListener(this.deleteListener);
                deleteImage.setOnTouchListener(deleteTouchListener);

                row.addView(radio);
                row.addView(colorExample);
                row.addView(label);
                row.addView(dummy);
                row.addView(editImage);
                row.addView(deleteImage);

                tagArea.addView(row);

                // marks the radio of the selected tag's row
                if (tag.getId() == selectedIndex)
                    radio.setImageResource(R.drawable.radio_selected);
            }
        }

        // The starting position comes from indexOfTag, so a selected id with no row starts at
        // position 0. The callback is not kept in a field.
        new TagSelectionCallback(this, radioButtons, indexOfTag(selectedIndex), 2);

        // Brings the header in line with the rebuilt selection.
        updateHeader();
    }


    /**
     * isPopupShowing first reloads the activity's tag for selectedIndex and returns true, so the
     * body always runs. The header is hidden, then shown as "#" plus the tag name when there is a
     * tag. An undated note without a tag shows a default text, which differs for a note without an
     * id and a saved one; otherwise the header stays hidden.
     */
    final void updateHeader() {
        if (isPopupShowing()) {
            headerView.setVisibility(View.GONE);

            String header;
            if (activity.getTag() != null)
                header = "#" + activity.getTag().getName();
            else
                header = "";

            // Example: an undated note with no tag and a null id shows the undated default header.
            if (activity.isUndated() && header.length() == 0) {
                if (activity.getId() == null)
                    headerView.setText(container.getContext().getString(R.string.undated_activity_default_header));
                else
                    headerView.setText(container.getContext().getString(R.string.undated_activity_no_tag_header));
                headerView.setVisibility(View.VISIBLE);
            }
            else if (header.length() > 0) {
                headerView.setText(header);
                headerView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * True once a tag was deleted or an edit was saved in this panel.
     */
    public boolean isChanged() {
        return changed;
    }


    /**
     * True once deleteTag has removed the item's own tag.
     */
    public boolean isTagCleared() {
        return tagCleared;
    }

    /**
     * Besides answering, this sets the activity's tag to the repository's tag for selectedIndex.
     */
    @Override
    public boolean isPopupShowing() {
        activity.setTag(tagRepository.getActivityTag(selectedIndex));
        return true;
    }

    @Override
    public LinearLayout getPopupLayout() {
        return container;
    }
}
