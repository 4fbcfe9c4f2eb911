/*
 * Switches the editor to the tab held in the clicked view's tag, which must be an ItemHolder;
 * clicks are ignored while confirmed is set.
 */
package com.galletro.penocle.androidactivities;

import android.view.View;
import android.view.View.OnClickListener;

import com.galletro.penocle.ItemHolder;

class EditSelectTagClickListener implements OnClickListener {
	EditActivityAA activity;

	@Override
	public void onClick(View v) {
		if (!activity.confirmed) {
			activity.switchTab((ItemHolder) v.getTag());
		}
	}

	EditSelectTagClickListener(EditActivityAA activity) {
		this.activity = activity;
	}
}
