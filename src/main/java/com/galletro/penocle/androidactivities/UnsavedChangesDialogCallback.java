/*
 * Handles the save, discard and cancel dialog raised by the save click listener. The first button
 * shows the close warning only when confirmNeeded was set. The second takes the same tag-dependent
 * path as a direct save, and dismissal clears confirmed.
 */
package com.galletro.penocle.androidactivities;

import android.view.View;

import com.galletro.penocle.AlertDialogWindow;

class UnsavedChangesDialogCallback extends AlertDialogWindow {
	EditActivitySaveClickListener parent;

	@Override
	public void onFirstButton() {
		if (parent.confirmNeeded) {
			parent.activity.showCloseWarning(parent.activity.checkUnsaved());
		}
	}

	@Override
	public void onDismiss() {
		parent.activity.confirmed = false;
	}

	@Override
	public void onSecondButton() {
		if (parent.activity.tagTab.isTagCleared()) {
			parent.activity.saveAndFinish(parent.confirmNeeded);
		} else {
			parent.activity.confirmed = false;
			parent.saveAndFinish();
		}
	}

	UnsavedChangesDialogCallback(EditActivitySaveClickListener parent, View anchorView, int beepResId) {
		super(anchorView, beepResId);
		this.parent = parent;
	}
	
}
