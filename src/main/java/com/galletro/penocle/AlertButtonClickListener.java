/*
 * Routes a click on one of the dialog's four button views to the matching dialog callback by
 * comparing view identity, then dismisses the popup whichever view was clicked.
 */
package com.galletro.penocle;

import android.view.View;

class AlertButtonClickListener implements View.OnClickListener {
	
	final AlertDialogWindow dialog;
	
	AlertButtonClickListener( AlertDialogWindow dialog ) {
		this.dialog = dialog;
	}

	@Override
	public void onClick( View view ) {
		
		if( view == dialog.firstButton ) {
			
			dialog.onFirstButton();
			
		} else if( view == dialog.secondButton ) {
			
			dialog.onSecondButton();
			
		} else if( view == dialog.thirdButton ) {
			
			dialog.onThirdButton();
			
		} else if( view == dialog.fourthButton ) {
			
			dialog.onFourthButton();
			
		}
		
		// close popup window
		dialog.popupWindow.dismiss();
		
	}

}
