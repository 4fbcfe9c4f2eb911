/*
 * Confirmation dialog whose first button stores the tip's hidden flag in settings and then calls
 * the controller's onTipHidden.
 */
package com.galletro.penocle;

import android.view.View;

class TipHideDialog extends AlertDialogWindow {
	
	final TipHideClickListener listener;

	TipHideDialog(TipHideClickListener listener, View activityContent, int closeType) {
		super(activityContent, closeType);
		this.listener = listener;
	}

	@Override
	public void onFirstButton() {
		listener.controller.markTipHidden();
		listener.controller.onTipHidden();
	}

}
