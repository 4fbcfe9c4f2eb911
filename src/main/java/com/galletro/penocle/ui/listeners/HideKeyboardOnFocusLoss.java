/*
 * Hides the panel's soft keyboard whenever the watched view loses focus, by calling
 * NotePropertiesPanel.hideKeyboard.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;

class HideKeyboardOnFocusLoss implements View.OnFocusChangeListener {
	final NotePropertiesPanel panel;

	HideKeyboardOnFocusLoss(NotePropertiesPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onFocusChange(View field, boolean focus) {
		if (!focus) {
			this.panel.hideKeyboard();
		}
	}
}
