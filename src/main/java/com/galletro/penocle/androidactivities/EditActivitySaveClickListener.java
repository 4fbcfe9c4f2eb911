/*
 * Decides what pressing save does in the editor, with the confirmed flag guarding against
 * re-entry. It records confirmNeeded from the current tab so that UnsavedChangesDialogCallback can
 * read it later. Depending on the cancel setting and on pending changes, it shows the
 * unsaved-changes dialog, hands off to the activity's saveAndFinish, or copies the task into
 * editedTask and closes.
 */
package com.galletro.penocle.androidactivities;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.galletro.penocle.AlertDialogWindow;
import com.galletro.penocle.PenocleUtil;
import com.galletro.penocletrial.R;

class EditActivitySaveClickListener implements OnClickListener {
	EditActivityAA activity;
	boolean confirmNeeded;
	
	/**
	 * Copies the working task into editedTask and closes the editor; both callers clear confirmed
	 * before calling it.
	 */
	final void saveAndFinish() {
		PenocleUtil.copyNoteInto(activity.task, activity.editedTask);
		activity.finishing = true;
		activity.finish();
		activity.finishing = true;
	}

	@Override
	public void onClick(View v) {
		if (!activity.confirmed) {
			activity.confirmed = true;
			activity.setUnselectedBackground(v);
			// The edit-cancel setting 0 gives type 1 and the three-button unsaved dialog. Any other
			// value goes straight to tag confirmation or saving.
			int currentTaskType;
        	if (activity.taskStore.getEditActivityCancel() == 0) {
        		currentTaskType = 1;
        	} else {
        		currentTaskType = 0;
        	}
			// A released task ends the click at once and reopens the guard.
			if (activity.taskReleased) {
				activity.confirmed = false;
			} else {
				confirmNeeded = activity.currentTab.isCollapsible();
				// The dialog path needs a non-null task that differs from editedTask, a pending
				// undo, or a non-collapsible tab; any other case goes straight to saving.
				if (activity.task != null && (!PenocleUtil.notesMatch(activity.task, activity.editedTask) || activity.noteTab.canUndo() || !confirmNeeded)) {
					if (currentTaskType != 0) {
						AlertDialogWindow dialog = new UnsavedChangesDialogCallback(this, (LinearLayout) activity.noteLayout.getParent(), 1);
						dialog.setTitle(R.string.dialog_unsaved_simple_activity_warning_message);
						dialog.setFirstButton(R.string.save_button);
						dialog.setSecondButton(R.string.discard_button);
						dialog.setThirdButton(R.string.cancel_button);
					} else {
						// A cleared tag hands saving to the activity with confirmNeeded; otherwise
						// the local copy-and-close runs.
						if (activity.tagTab.isTagCleared()) {
							activity.saveAndFinish(confirmNeeded);
						} else {
							activity.confirmed = false;
							saveAndFinish();
						}
					}
				} else {
					if (activity.tagTab.isTagCleared()) {
						activity.saveAndFinish(confirmNeeded);
					} else {
						activity.confirmed = false;
						saveAndFinish();
					}
				}
			}

		}
	};

	EditActivitySaveClickListener(EditActivityAA activity) {
		this.activity = activity;
	}
}
