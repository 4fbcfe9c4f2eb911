package com.galletro.penocle;

import android.view.View;
import android.widget.LinearLayout;

/**
 * 
 * Perform a save of the edited date/time settings of an activity
 * 
 *
 */
class TimeSaveClickListener implements View.OnClickListener {
	
	final TimePopupClickListener owner;
	
	// the clicked view of the activity
	final View anchor;
	
	TimeSaveClickListener(TimePopupClickListener owner, View anchor) {
		this.owner = owner;
		this.anchor = anchor;
	}

	@Override
	public void onClick(View v) {
		// The result is taken before the callback is built. It reflects the edits at the moment
		// save is pressed.
		int result = owner.computeResult();
		// The anchor's parent is cast to LinearLayout, so the clicked view must sit directly in
		// one.
		TimeSaveCallback callback = new TimeSaveCallback(this, owner.selectedItem, owner.editedCopy, 
				owner.host.context, (LinearLayout)anchor.getParent());
		callback.showChangeDialog(result, 3, 
                owner.popupWindow);
	}
}
