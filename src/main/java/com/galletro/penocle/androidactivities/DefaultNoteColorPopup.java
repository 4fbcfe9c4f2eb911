/*
 * Color picker callbacks for the default note color. A selected color is written back through the
 * owning preferences activity, and dismissal clears the activity's dirty flag so that another
 * option popup can open.
 */
package com.galletro.penocle.androidactivities;

import android.widget.LinearLayout;

import com.galletro.penocle.ColorPickerPopup;

class DefaultNoteColorPopup extends ColorPickerPopup {

	final DefaultNoteColorClickListener clickListener;

	DefaultNoteColorPopup(DefaultNoteColorClickListener clickListener,
			LinearLayout layout, int selectedColor, int defaultColor) {
		super(layout, selectedColor, defaultColor);
		this.clickListener = clickListener;

	}

	@Override
	public void onColorSelected(int color) {
		clickListener.activity.setDefaultNoteColor(color, false);
	}
	
	@Override
	public void onDismissed() {
		clickListener.activity.dirty = false;
	}
}
