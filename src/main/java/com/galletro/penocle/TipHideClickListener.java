/*
 * Opens a yes/no confirmation dialog over the tip's container when the close button is clicked;
 * choosing the first button, yes, hides the tip through TipHideDialog.
 */
package com.galletro.penocle;

import android.view.View;

import com.galletro.penocletrial.R;

class TipHideClickListener implements View.OnClickListener {
	final TipController controller;
	TipHideClickListener(TipController controller) {
		this.controller = controller;
	}
	@Override
	public void onClick(View v) {
		AlertDialogWindow adw =
			new TipHideDialog(this, controller.container, 1);
			adw.setTitle(R.string.dialog_warning_hide_tip);
			adw.setFirstButton(R.string.yes_button);
			adw.setSecondButton(R.string.no_button);
	}
}
