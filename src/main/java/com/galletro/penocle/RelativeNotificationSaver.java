/*
 * Takes the outcome of the recurring-change dialog for a notification edit and forwards it to the
 * host adapter. A completed change goes to onPopupAction with the original, the edited copy and
 * the anchor. A retry replaces the handler's reminder with the edited copy and dismisses through
 * the host.
 */
package com.galletro.penocle;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

class RelativeNotificationSaver
	extends RecurringChangeDialogs {

	final RelativeNotificationPopupHandler owner;
	
	RelativeNotificationSaver(RelativeNotificationPopupHandler owner, 
			Note item, Note newItem, Context context,
			LinearLayout layout) {
		super(item, newItem, context, layout);
		this.owner = owner;
		
	}

	@Override
	public void onChangeDone(int result, PopupWindow popupWindow) {
		owner.owner.host.onPopupAction(owner.reminder, 
				owner.owner.editedCopy, result, owner.anchor, popupWindow);
		
	}

	@Override
	public void setWorking(boolean val) {
		// The busy state is stored directly as the host's header-enabled flag.
		owner.owner.host.headersEnabled = val;
		
	}

	@Override
	public void onChangeRetry(int result, PopupWindow popupWindow) {
		owner.reminder = owner.owner.editedCopy;
		owner.owner.host.dismissPopup(result,
				popupWindow);
	}
	
	
}
