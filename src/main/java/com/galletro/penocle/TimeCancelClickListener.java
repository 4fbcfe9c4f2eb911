/*
 * Cancel for the time popup: passes the original note and its edited copy to copyNoteInto, then
 * dismisses the popup so the dismiss listener runs.
 */
package com.galletro.penocle;

import android.view.View;

/**
 * 
 * Cancel edit of the date
 */
class TimeCancelClickListener implements View.OnClickListener {
	
	final TimePopupClickListener owner;
	
	TimeCancelClickListener(TimePopupClickListener timePopupClickListener) {
		this.owner = timePopupClickListener;
	}
	
	@Override
	public void onClick(View v) {
		PenocleUtil.copyNoteInto(owner.selectedItem, owner.editedCopy);
		owner.popupWindow.dismiss();
	}
}
