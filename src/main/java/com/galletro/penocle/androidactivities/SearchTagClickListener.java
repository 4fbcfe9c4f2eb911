/*
 * Builds and shows the tag filter chooser for the search screen. It inflates the popup layout and
 * then adds one row of radio image and label to searchTagContainer for each choice: an all row
 * with id -2, an untagged row with id -1, and then each stored activity tag sorted by name.
 * selectedTagIds and radioButtons are filled in step, so index i in one matches index i in the
 * other. SearchTagSelectListener relies on this to turn a chosen index back into a tag id.
 */
package com.galletro.penocle.androidactivities;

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

import com.galletro.penocle.ItemRecord;
import com.galletro.penocle.PenocleUtil;
import com.galletro.penocletrial.R;

import java.util.ArrayList;

class SearchTagClickListener implements View.OnClickListener {

	final SearchAA activity;
	/**
	 * Tag ids in row order, rebuilt on every click; SearchTagSelectListener reads it by radio
	 * index, for example index 0 gives -2 and index 1 gives -1.
	 */
	ArrayList<Integer> selectedTagIds;
	/**
	 * Replaced on each click and read by SearchTagSelectListener to dismiss the popup; it stays
	 * null until the first click.
	 */
	PopupWindow popupWindow;

	SearchTagClickListener(SearchAA activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.hideKeyboard();
		Context mContext = view.getContext();
		LayoutInflater mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout viewGroup = (LinearLayout) activity
				.findViewById(R.id.searchTagPopupLayout);
		View layout = mLayoutInflater.inflate(
				R.layout.search_tag_popup_layout, viewGroup);
		LinearLayout tagContainer = (LinearLayout) layout
				.findViewById(R.id.searchTagContainer);

		// A fresh list is needed on each click, because the ids are appended below and old entries
		// would shift every index.
		selectedTagIds = new ArrayList<Integer>();
		ItemRecord[] tags = activity.getAppState().getAllActivityTags();
		PenocleUtil.sortByName(tags);
		ArrayList<ImageView> radioButtons = new ArrayList<ImageView>();
		// Resource dimensions shared by every row: the radio image size, the label's side padding,
		// each row's top padding and the label's pixel font size.
		int radioButtonWidth = activity.getResources().getDimensionPixelSize(
				R.dimen.radiobutton_image_size);
		int radioButtonPaddingX = activity.getResources()
				.getDimensionPixelSize(R.dimen.radiobutton_label_padding_left);
		int radioButtonPaddingY = activity.getResources()
				.getDimensionPixelSize(R.dimen.radiobutton_image_padding_top);
		int radioButtonFontSize = activity.getResources()
				.getDimensionPixelSize(R.dimen.radiobutton_label_font_size);
		LinearLayout tagLayout = new LinearLayout(activity);
		tagLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tagLayout.setLayoutParams(layoutParams);
		// The row's view tag and the id list both get -2 for the all choice, and it must be added
		// first so that it sits at index 0.
		tagLayout.setTag(Integer.valueOf(-2));
		selectedTagIds.add(Integer.valueOf(-2));
		tagLayout.setPadding(0, radioButtonPaddingY, 0, 0);
		ImageView radioButton = new ImageView(activity);
		LinearLayout.LayoutParams tagRadioLayoutParams = new LinearLayout.LayoutParams(
				radioButtonWidth, radioButtonWidth);
		tagRadioLayoutParams.gravity = Gravity.CENTER;
		radioButton.setImageResource(R.drawable.radio_unselected);
		radioButton.setLayoutParams(tagRadioLayoutParams);
		radioButtons.add(radioButton);
		TextView tagName = new TextView(activity);
		LinearLayout.LayoutParams tagLabelLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		tagName.setLayoutParams(tagLabelLayoutParams);
		// The label is single-line and ellipsized at the end, as are all other rows, so long names
		// cannot wrap the row.
		tagName.setText(activity.getString(R.string.search_tag_popup_option_all));
		tagName.setTextColor(activity.getResources().getColor(
				R.color.time_picker_digit_color));
		tagName.setTextSize(TypedValue.COMPLEX_UNIT_PX, radioButtonFontSize);
		tagName.setPadding(radioButtonPaddingX, 0, radioButtonPaddingX, 0);
		tagName.setGravity(Gravity.CENTER);
		tagName.setSingleLine(true);
		tagName.setEllipsize(TextUtils.TruncateAt.END);
		tagLayout.addView(radioButton);
		tagLayout.addView(tagName);
		tagContainer.addView(tagLayout);

		tagLayout = new LinearLayout(activity);
		tagLayout.setOrientation(LinearLayout.HORIZONTAL);
		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tagLayout.setLayoutParams(layoutParams);
		// The untagged choice uses -1 and is added second, at index 1, so that stored tags start
		// at index 2.
		tagLayout.setTag(Integer.valueOf(-1));
		selectedTagIds.add(Integer.valueOf(-1));
		tagLayout.setPadding(0, radioButtonPaddingY, 0, 0);
		radioButton = new ImageView(activity);
		tagRadioLayoutParams = new LinearLayout.LayoutParams(radioButtonWidth,
				radioButtonWidth);
		tagRadioLayoutParams.gravity = Gravity.CENTER;
		radioButton.setImageResource(R.drawable.radio_unselected);
		radioButton.setLayoutParams(tagRadioLayoutParams);
		radioButtons.add(radioButton);
		tagName = new TextView(activity);
		tagLabelLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		tagName.setLayoutParams(tagLabelLayoutParams);
		tagName.setText(activity.getString(R.string.search_tag_popup_option_untagged));
		tagName.setTextColor(activity.getResources().getColor(
				R.color.time_picker_digit_color));
		tagName.setTextSize(TypedValue.COMPLEX_UNIT_PX, radioButtonFontSize);
		tagName.setPadding(radioButtonPaddingX, 0, radioButtonPaddingX, 0);
		tagName.setGravity(Gravity.CENTER);
		tagName.setSingleLine(true);
		tagName.setEllipsize(TextUtils.TruncateAt.END);
		tagLayout.addView(radioButton);
		tagLayout.addView(tagName);
		tagContainer.addView(tagLayout);

		// With null or empty tags, only the two fixed rows appear, and selectedTagIds holds just
		// -2 and -1.
		if ((tags != null) && (tags.length > 0)) {
			for (ItemRecord tag : tags) {
				tagLayout = new LinearLayout(activity);
				tagLayout.setOrientation(LinearLayout.HORIZONTAL);
				layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				tagLayout.setLayoutParams(layoutParams);
				// The tag's id goes into the view tag and the id list at the same time as its
				// radio button is added, which keeps the three lists aligned.
				tagLayout.setTag(Integer.valueOf(tag.getId()));
				selectedTagIds.add(Integer.valueOf(tag.getId()));
				tagLayout.setPadding(0, radioButtonPaddingY, 0, 0);
				radioButton = new ImageView(activity);
				tagRadioLayoutParams = new LinearLayout.LayoutParams(
						radioButtonWidth, radioButtonWidth);
				tagRadioLayoutParams.gravity = Gravity.CENTER;
				radioButton.setImageResource(R.drawable.radio_unselected);
				radioButton.setLayoutParams(tagRadioLayoutParams);
				radioButtons.add(radioButton);
				tagName = new TextView(activity);
				tagLabelLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				tagName.setLayoutParams(tagLabelLayoutParams);
				// A stored tag with id -1 gets the untagged label; every other tag is shown as its
				// name prefixed with #.
				if (tag.getId() == -1) {
					tagName.setText(activity.getString(R.string.display_notes_option_untagged));
				} else {
					tagName.setText("#" + tag.getName());
				}
				tagName.setTextColor(activity.getResources().getColor(
						R.color.time_picker_digit_color));
				tagName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						radioButtonFontSize);
				tagName.setPadding(radioButtonPaddingX, 0, radioButtonPaddingX,
						0);
				tagName.setGravity(Gravity.CENTER);
				tagName.setSingleLine(true);
				tagName.setEllipsize(TextUtils.TruncateAt.END);
				tagLayout.addView(radioButton);
				tagLayout.addView(tagName);
				tagContainer.addView(tagLayout);
			}
		}

		// The starting index comes from activity.findTagIndex applied to the id list just built,
		// so it is computed only after all rows are added.
		new SearchTagSelectListener(this, radioButtons,
				activity.findTagIndex(selectedTagIds));

		popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		// Unlike the sort, status and type popups, this one leaves the input method mode at its
		// default. A background drawable is set because PopupWindow needs one to dismiss on
		// outside touches and the back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);
	}
}
