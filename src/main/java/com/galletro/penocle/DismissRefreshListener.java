/*
 * When the tag picker popup closes, refreshes the day row and then re-fires alarms for its task.
 */
package com.galletro.penocle;

import android.widget.PopupWindow;

class DismissRefreshListener implements PopupWindow.OnDismissListener {

	final TagPickerClickListener owner;

	DismissRefreshListener(TagPickerClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss() {
        owner.dayView.onUpdate();
        PenocleUtil.fireAlarms(owner.dayView.context, owner.dayView.task.getId());
	}

}
