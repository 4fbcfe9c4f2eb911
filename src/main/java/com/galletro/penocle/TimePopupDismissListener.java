/*
 * Runs after the time popup closes: turns host headers back on and fires alarms for the note being
 * edited. The owner's selectedItem must already be set.
 */
package com.galletro.penocle;

import android.widget.PopupWindow;

/**
 * 
 * Handles the dismiss of the time view popup
 * 
 *
 */
class TimePopupDismissListener implements PopupWindow.OnDismissListener {
	
	final TimePopupClickListener owner;
	
	TimePopupDismissListener(TimePopupClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onDismiss() {
		owner.host.headersEnabled = true;
		PenocleUtil.fireAlarms(owner.host.context, owner.selectedItem.getId());	
	}

}
