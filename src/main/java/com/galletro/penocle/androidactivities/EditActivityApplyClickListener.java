/*
 * When no dialog is pending and the task has not been released, a click shows the close warning
 * with the unsaved state reported by checkUnsaved.
 */
package com.galletro.penocle.androidactivities;

import android.view.View;
import android.view.View.OnClickListener;

class EditActivityApplyClickListener implements OnClickListener {
	EditActivityAA activity;

	@Override
	public void onClick(View v) {
		if (!activity.confirmed) {
			activity.setUnselectedBackground(v);
			if (!activity.taskReleased) {
        		activity.showCloseWarning(activity.checkUnsaved());
			}
		}
	};

	EditActivityApplyClickListener(EditActivityAA activity) {
		this.activity = activity;
	}
	
}
