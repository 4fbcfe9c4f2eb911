/*
 * Handles the action buttons of the recurring-delete dialog for the row held by the owner
 * listener. The first button calls deleteSeries with mode 0 on the calling thread and reselects
 * the row. The second and third disable host headers and start background tasks that pass modes 2
 * and 1, with a spinner in the row's progressSpinnerLayout.
 */
package com.galletro.penocle;

import android.view.View;

import com.galletro.penocletrial.R;

class DeleteSeriesDialog 
extends AlertDialogWindow {
	final DeleteActivityClickListener owner;
	
	DeleteSeriesDialog(DeleteActivityClickListener owner, View container, int type) {
		super(container, type);
		this.owner = owner;
	}
	
	@Override
	public void onFirstButton() {
		owner.host.getDatabase().
			deleteSeries(owner.item, 0);
		owner.host.onItemSelected(owner.position);
	}

	
	@Override
	public void onSecondButton() {
		// Headers stay disabled until the task's onFinished turns them back on.
		owner.host.headersEnabled = false;
		
		String msg = owner.host.context.
		        getString(R.string.progress_spinner_deleting_series_part);
		
		DeleteSeriesPartTask task = new DeleteSeriesPartTask(this,
				owner.host.context, 
				owner.holder.container.findViewById(R.id.progressSpinnerLayout), 
				msg, 100);
		
		task.execute(new String[0]);
	}
	
	@Override
	public void onThirdButton() {
		
		owner.host.headersEnabled = false;
		
		String msg = owner.host.context.
				getString(R.string.progress_spinner_deleting_series);
		
		DeleteSeriesTask task = new DeleteSeriesTask(this,
				owner.host.context, 
				owner.holder.container.findViewById(R.id.progressSpinnerLayout), 
				msg, 100);
		
		task.execute(new String[0]);
	}
	
	
}
