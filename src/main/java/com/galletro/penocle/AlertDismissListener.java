/*
 * Forwards the popup window's dismiss event to the dialog's own onDismiss hook.
 */
package com.galletro.penocle;

import android.widget.PopupWindow;

class AlertDismissListener implements PopupWindow.OnDismissListener {
	
	final AlertDialogWindow dialog;
	
	AlertDismissListener( AlertDialogWindow dialog ) {
		this.dialog = dialog;
	}

	@Override
	public void onDismiss() {
		
		dialog.onDismiss();
		
	}

}
