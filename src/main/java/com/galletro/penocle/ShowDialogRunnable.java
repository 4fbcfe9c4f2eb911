/*
 * Shows the dialog's popup centred with no offset; the dialog constructor posts it to its anchor
 * view, so it runs later.
 */
package com.galletro.penocle;

import android.view.Gravity;

class ShowDialogRunnable implements Runnable {
	
	final AlertDialogWindow dialog;
	
	ShowDialogRunnable( AlertDialogWindow dialog ) {
		this.dialog = dialog;
	}

	/**
	 * Runs this runnable; show dialog
	 */
	@Override
	public void run() {
		
		dialog.popupWindow.showAtLocation( dialog.dialogLayout, Gravity.CENTER, 0, 0 );
		
	}

}
