/*
 * Builds and shows the filter chooser for the undated screen on each click. It reads the current
 * undated notes and collects their tag ids. It then adds an "all" row followed by one radio row
 * per collected id. Each row's id is appended to filterTags and its radio image to radioButtons,
 * in the same order. UndatedFilterOptionPicker turns a chosen index back into an id through
 * filterTags, so the two lists must stay aligned. The popup fills the screen and is centred.
 */
package com.galletro.penocle.androidactivities;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galletro.penocle.Note;
import com.galletro.penocletrial.R;

import java.util.ArrayList;

class UndatedScreenFilterPopupClickListener implements OnClickListener {

	final UndatedScreenAA undatedScreen;

	/**
	 * Replaced on every click; the option picker dismisses it once a choice is made.
	 */
	PopupWindow popupWindow;

	/**
	 * Parallel to the radio images: -2 stands for "all" and is always at index 0, -1 for untagged
	 * notes, and any other value is a tag id.
	 */
	ArrayList<Integer> filterTags;

	UndatedScreenFilterPopupClickListener(UndatedScreenAA undatedScreen) {
		this.undatedScreen = undatedScreen;
	}

	@Override
	public void onClick(View v) {
		// open popup dialog to choose a filter option
		
		LayoutInflater layoutInflater = (LayoutInflater) v.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// inflate the popup layout
		View popupView = layoutInflater.inflate(R.layout.display_these_notes_popup,
				(LinearLayout) undatedScreen.findViewById(R.id.displayTheseNotesPopupLayout));

		// container for one row per filter option
		LinearLayout popupContainer = (LinearLayout) popupView.findViewById(R.id.displayTheseNotesContainer);

		// GET ALL TAG DATA
		filterTags = new ArrayList<Integer>();
		// Notes are re-read on each open, so the rows reflect the data as it is now.
		Note[] notes = undatedScreen.database.getUndatedActivities();
		ArrayList<Integer> tagIds = undatedScreen.collectTagIds(notes);

		ArrayList<ImageView> radioButtons = new ArrayList<ImageView>();
		// Dimension resources are resolved to pixels once, then reused for every row.
		int diPixels = undatedScreen.getResources().getDimensionPixelSize(R.dimen.radiobutton_image_size);

		int paddingPixels = undatedScreen.getResources().getDimensionPixelSize(R.dimen.radiobutton_label_padding_left);

		int paddingTopPixels = undatedScreen.getResources().getDimensionPixelSize(R.dimen.radiobutton_image_padding_top);

		int fontSizePixels = undatedScreen.getResources().getDimensionPixelSize(R.dimen.radiobutton_label_font_size);

		// all option is always first
		{
			LinearLayout correspondingString = new LinearLayout(undatedScreen);
			correspondingString.setOrientation(LinearLayout.HORIZONTAL);
			correspondingString.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			// set tag to -2 for 'all'
			correspondingString.setTag(-2);
			// -2 is used so that "all" stays distinct from -1, which this class treats as
			// untagged.
			filterTags.add(-2);
			correspondingString.setPadding(0, paddingTopPixels, 0, 0);
			ImageView img = new ImageView(undatedScreen);
			LinearLayout.LayoutParams imgparams = new LinearLayout.LayoutParams(diPixels, diPixels);
			imgparams.gravity = Gravity.CENTER;
			img.setImageResource(R.drawable.radio_unselected);
			img.setLayoutParams(imgparams);
			radioButtons.add(img);

			TextView text = new TextView(undatedScreen);
			text.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			text.setText(undatedScreen.getString(R.string.display_notes_option_all));

			text.setTextColor(undatedScreen.getResources().getColor(R.color.time_picker_digit_color));
			// The size is already in pixels, so PX units stop it from being scaled a second time
			// as sp.
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizePixels);
			text.setPadding(paddingPixels, 0, paddingPixels, 0);
			text.setGravity(Gravity.CENTER);
			text.setSingleLine(true);
			// Single line with an end ellipsis, so long tag names truncate instead of wrapping.
			text.setEllipsize(TextUtils.TruncateAt.END);

			correspondingString.addView(img);
			correspondingString.addView(text);

			popupContainer.addView(correspondingString);
		}
		// Rows follow the order collectTagIds returns. Each row is built the same way as the "all"
		// row except for its tag and label.
		for (int tagId : tagIds) {
			LinearLayout correspondingString = new LinearLayout(undatedScreen);
			correspondingString.setOrientation(LinearLayout.HORIZONTAL);
			correspondingString.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			correspondingString.setTag(tagId);
			filterTags.add(tagId);
			correspondingString.setPadding(0, paddingTopPixels, 0, 0);
			ImageView img = new ImageView(undatedScreen);
			LinearLayout.LayoutParams imgparams = new LinearLayout.LayoutParams(diPixels, diPixels);
			imgparams.gravity = Gravity.CENTER;
			img.setImageResource(R.drawable.radio_unselected);
			img.setLayoutParams(imgparams);
			radioButtons.add(img);

			TextView text = new TextView(undatedScreen);
			text.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			// -1 shows the untagged label instead of looking up a tag name.
			if (tagId == -1) {
				text.setText(undatedScreen.getString(R.string.display_notes_option_untagged));
			} else {
				// Any other id is looked up in the database and shown with a leading '#'.
				text.setText("#" + undatedScreen.database.getActivityTag(tagId).getName());
			}

			text.setTextColor(undatedScreen.getResources().getColor(R.color.time_picker_digit_color));
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizePixels);
			text.setPadding(paddingPixels, 0, paddingPixels, 0);
			text.setGravity(Gravity.CENTER);
			text.setSingleLine(true);
			text.setEllipsize(TextUtils.TruncateAt.END);

			correspondingString.addView(img);
			correspondingString.addView(text);

			popupContainer.addView(correspondingString);
		}
		
		// The picker is given the radio images and the index of the current filter within
		// filterTags as its starting choice. It is not stored here.
		new UndatedFilterOptionPicker(this, radioButtons, undatedScreen.indexOfSelectedTag(filterTags));
		
		// create the popup window
		int width = LayoutParams.MATCH_PARENT;
		int height = LayoutParams.MATCH_PARENT;
		boolean focusable = true;
		// Full-screen and focusable, so the popup covers the list and takes key input until it is
		// dismissed.
		popupWindow = new PopupWindow(popupView, width, height, focusable);

		// show the popup window
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// A background drawable is set so outside touches and the back key can close the popup.
		popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
	};
}
