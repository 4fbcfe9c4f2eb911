/*
 * Finishes a time save for the time popup's listener. A completed change goes to the host's
 * onPopupAction with the original, the edited copy and the clicked row. A retry makes the edited
 * copy the new selectedItem and dismisses the popup through the host.
 */
package com.galletro.penocle;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

class TimeSaveCallback extends RecurringChangeDialogs {
	final TimeSaveClickListener owner;
	
	TimeSaveCallback(TimeSaveClickListener owner, Note item, Note newItem, 
            Context context, LinearLayout layout) {
		super(item, newItem, context, layout);
		this.owner = owner;
	}

	@Override
	public void onChangeDone(int result, PopupWindow popupWindow) {
		owner.owner.host.onPopupAction(owner.owner.selectedItem, owner.owner.editedCopy, 
		                result, owner.anchor, popupWindow);
	}

	@Override
	public void setWorking(boolean val) {
		// The busy state is stored directly as the host's header-enabled flag.
		owner.owner.host.headersEnabled = val;
	}

	@Override
	public void onChangeRetry(int result, PopupWindow popupWindow) {
		// After this, selectedItem and editedCopy are the same object until the next click reloads
		// them.
		owner.owner.selectedItem = owner.owner.editedCopy;
		owner.owner.host.dismissPopup(result, 
		                popupWindow);
	}
	
}
