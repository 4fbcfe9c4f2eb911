/*
 * Asks the user how to delete the edited activity. A task with neither a recurrence nor a series
 * id gets a two-button delete/cancel dialog. A task in a series gets a four-button dialog: this
 * one only, everything after, or the whole series. The confirmed flag blocks a second dialog until
 * the callback's onDismiss clears it.
 */
package com.galletro.penocle.androidactivities;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.galletro.penocle.AlertDialogWindow;
import com.galletro.penocletrial.R;

class DeleteButtonClickListener implements OnClickListener {
	EditActivityAA activity;

	@Override
	public void onClick(View v) {
		if (!activity.confirmed) {
			activity.confirmed = true;
			activity.setUnselectedBackground(v);
			Context c = v.getContext();
			// Both fields must be null for a single delete; a task with only a series id still
			// takes the recurring dialog.
			if (activity.task.getRecurrence() == null && activity.task.getSeriesId() == null) {
				AlertDialogWindow dialog = new DeleteSingleActivityDialogCallback(this, (LinearLayout) activity.noteLayout.getParent(), 1);
				// editedTask is null-checked before isUndated, which picks the note wording over
				// the simple-activity wording.
				if (activity.editedTask != null && activity.editedTask.isUndated()) {
					dialog.setTitle(R.string.dialog_delete_note_warning_message);
				} else {
					dialog.setTitle(R.string.dialog_delete_simple_activity_warning_message);
				}
				dialog.setFirstButton(R.string.delete_button);
				dialog.setSecondButton(R.string.cancel_button);
			} else {
				AlertDialogWindow dialog = new RecurringDeleteDialogCallback(this, (LinearLayout) activity.noteLayout.getParent(), 2, c);
				dialog.setTitle(R.string.dialog_delete_recurring_activity_warning_message);
				dialog.setFirstButton(R.string.dialog_delete_recurring_activity_current_only);
				dialog.setSecondButton(R.string.dialog_delete_recurring_activity_everything_after);
				dialog.setThirdButton(R.string.dialog_delete_recurring_activity_whole_series);
				dialog.setFourthButton(R.string.cancel_button);
			}
		}
	}
	
	DeleteButtonClickListener(EditActivityAA activity) {
		this.activity = activity;
	}
}
