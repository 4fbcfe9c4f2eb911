/*
 * Shows a full-screen color picker over the given layout as soon as it is built. Small listener
 * classes connect its Save, Cancel and Restore buttons, preview swatch, hex text field and tagged
 * color cells to this object's package-visible fields. The color field is the working choice: a
 * cell click sets it directly, while Save and Restore call validateColorInput, which parses the
 * text into color before the popup is dismissed and onColorSelected receives it. onDismissed and
 * onColorSelected are empty hooks for subclasses.
 */
package com.galletro.penocle;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galletro.penocletrial.R;

public class ColorPickerPopup {

    int defaultColor;
    int color;

    PopupWindow popup;

    private LinearLayout root;

    TextView colorPreview;
    EditText colorInput;
    @SuppressWarnings("FieldCanBeLocal")
    private TextView errorView;

    private TextView saveButton;
    private TextView cancelButton;
    private TextView restoreButton;


    /**
     * Listener fields are initialized before the constructor body runs, so they already exist when
     * initViews attaches them.
     */
    private PopupWindow.OnDismissListener dismissListener = new ColorPickerDismissListener(this);

    private View.OnTouchListener touchListener = new ColorPickerTouchListener(this);

    @SuppressWarnings("FieldCanBeLocal")
    private final View.OnClickListener cellClickListener = new ColorCellClickListener(this);


    private View.OnClickListener saveListener = new ColorSaveClickListener(this);
    private View.OnClickListener cancelListener = new ColorCancelClickListener(this);
    private View.OnClickListener restoreListener = new ColorRestoreClickListener(this);


    @SuppressWarnings("deprecation")
    public ColorPickerPopup(LinearLayout root, int currentColor, int defaultColor) {
        super();
        this.root = root;

        // color must be assigned before initViews, because initViews paints the preview and fills
        // the text field from it.
        this.color = currentColor;
        this.defaultColor = defaultColor;

        initViews();
    }

    public void onDismissed() {
        /* override me */
    }

    void markSelected(View v) {
        int bg = R.drawable.bg_button_selected;
        v.setBackgroundResource(bg);
    }

    final void markUnselected(View v) {
        int bg = R.drawable.bg_button;
        v.setBackgroundResource(bg);
    }

    @SuppressWarnings("deprecation")
    private void initViews() {
        // Creates a focusable, full-screen window. On older platform releases a PopupWindow needs
        // a background drawable, such as this empty one, to close on an outside touch or the back
        // key.
        popup = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popup.setOnDismissListener(dismissListener);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.showAtLocation(root, Gravity.CENTER, 0, 0);

        saveButton = (TextView) root.findViewById(R.id.saveButton);
        saveButton.setOnTouchListener(touchListener);
        saveButton.setOnClickListener(saveListener);

        cancelButton = (TextView) root.findViewById(R.id.cancelButton);
        cancelButton.setOnTouchListener(touchListener);
        cancelButton.setOnClickListener(cancelListener);

        restoreButton = (TextView) root.findViewById(R.id.restoreButton);
        restoreButton.setOnTouchListener(touchListener);
        restoreButton.setOnClickListener(restoreListener);


        colorPreview = (TextView) root.findViewById(R.id.tagTestColor);
        colorPreview.setBackgroundColor(this.color);

        colorInput = (EditText) root.findViewById(R.id.tagColor);
        // The mask drops alpha and %06x pads to six lowercase hex digits, so 0x800A0B0C shows as
        // #0a0b0c.
        colorInput.setText(String.format("#%06x",
                this.color & 0x00FFFFFF));

        // The watcher receives only the preview view, so typing never changes color; only
        // validateColorInput parses the text into it.
        colorInput.addTextChangedListener(new ColorInputTextWatcher(colorPreview));

        errorView = (TextView) root.findViewById(R.id.err);

        TextView cell;

        LinearLayout tableView;
        tableView = (LinearLayout) root.findViewById(R.id.tagColorTable);

        // Only direct LinearLayout rows of the table, and their direct TextView children tagged
        // tagColorCell, get the cell listener. Deeper views and views with other tags stay inert.
        for (int i = 0; i < tableView.getChildCount(); i++) {
            View row = tableView.getChildAt(i);
            if ((row == null) || (!(row instanceof LinearLayout))) {
                continue;
            }
            for (int j = 0; j < ((LinearLayout) row).getChildCount(); j++) {
                View node = ((LinearLayout) row).getChildAt(j);
                if ((node != null) && (node instanceof TextView)) {
                    if (node.getTag() != null && "tagColorCell".equals(node.getTag())) {
                        cell = (TextView) node;
                        cell.setOnClickListener(cellClickListener);
                    }
                }
            }
        }


    }

    final void clearError() {
        errorView.setText("");
        errorView.setVisibility(View.GONE);
    }

    /**
     * Empty hook, called after Save or Restore has validated the input and dismissed the popup.
     */
    public void onColorSelected(@SuppressWarnings("unused") int color) {
    }

    /**
     * Empty text passes and leaves color unchanged. Otherwise the text must start with # and have
     * 7 or 9 characters before Color.parseColor runs. #12345 fails on length, #12g456 fails in
     * parsing, and #1a2b3c is stored as opaque 0xFF1A2B3C. Every failure shows the same format
     * message and returns false.
     */
    public boolean validateColorInput() {
        if (colorInput.getText().length() > 0) {
            if (!colorInput.getText().toString().startsWith("#")) {
                errorView.setVisibility(View.VISIBLE);
                errorView.setText(root.getContext().getString(R.string.error_tag_color_format));
                return false;
            }
            if ((colorInput.getText().length() == 7) || (colorInput.getText().length() == 9)) {
                try {
                    color = Color.parseColor(colorInput.getText().toString());
                } catch (Exception e) {
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setText(root.getContext().getString(R.string.error_tag_color_format));
                    return false;
                }
            } else {
                errorView.setVisibility(View.VISIBLE);
                errorView.setText(root.getContext().getString(R.string.error_tag_color_format));
                return false;
            }
        }
        clearError();
        return true;
    }
}
