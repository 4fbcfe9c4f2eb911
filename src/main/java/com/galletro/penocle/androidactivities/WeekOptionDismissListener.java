/*
 * Clears the week activity's busy flag when the view-option popup closes, so the option button and
 * other guarded actions work again.
 */
package com.galletro.penocle.androidactivities;

import android.widget.PopupWindow;

class WeekOptionDismissListener implements PopupWindow.OnDismissListener {

	final WeekOptionPopupListener owner;
	
	WeekOptionDismissListener(WeekOptionPopupListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onDismiss() {
		owner.weekActivity.busy = false;		
	}

}
