/*
 * Opens a delete confirmation for one search-result row, choosing the dialog by whether the stored
 * note belongs to a series. On each click it reloads the note by id into item. The dialogs and
 * their background tasks then read item, together with host, holder and position, through this
 * listener.
 */
package com.galletro.penocle;

import android.view.View;

import com.galletro.penocletrial.R;

class DeleteActivityClickListener implements View.OnClickListener {
	
	final SearchResultAdapter host;
	
	final Note taskItem;
	/**
	 * Fresh copy loaded on each click. The dialog handlers delete this note, not taskItem.
	 */
	Note item;
	
	final NoteRowViews holder;
	final int position;
	
	/**
	 * Busy flag for the series deletion tasks, which read and write it through isBusy and setBusy.
	 */
	boolean pending;
	
	DeleteActivityClickListener(SearchResultAdapter host, Note taskItem, 
			NoteRowViews holder, int position) {
		this.host = host;
		this.taskItem = taskItem;
		this.holder = holder;
		this.position = position;
		pending = false;
	}
	
	@Override
	public void onClick(View v) { 
		// Clicks are ignored while the host has headers disabled.
		if (!host.headersEnabled) {
			return;
		}
		
		AlertDialogWindow attrs;
		item = host.getDatabase().getActivity(taskItem.getId());
		
		// Either a recurrence rule or a series id makes the note count as part of a series.
		if (item.getRecurrence() != null || item.getSeriesId() != null) { // show options for series
			attrs = new DeleteSeriesDialog(this, holder.container, 2);
			attrs.setTitle(R.string.dialog_delete_recurring_activity_warning_message);
			
			attrs.setFirstButton(R.string.dialog_delete_recurring_activity_current_only);
			attrs.setSecondButton(R.string.dialog_delete_recurring_activity_everything_after);
			attrs.setThirdButton(R.string.dialog_delete_recurring_activity_whole_series);
			attrs.setFourthButton(R.string.cancel_button); // cancel
		}
		
		else {
			attrs = new DeleteSingleActivityDialog(this, 
				    holder.container, 1);
			
			if (item.isUndated()) {
				attrs.setTitle(R.string.dialog_delete_note_warning_message);
			}
			else {
				attrs.setTitle(R.string.dialog_delete_simple_activity_warning_message);
			}
			attrs.setFirstButton(R.string.delete_button);
			attrs.setSecondButton(R.string.cancel_button);
		}
		
		host.headersEnabled = true;
		
	}

}
