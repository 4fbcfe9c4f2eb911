/*
 * Runs deleteSeries with mode 2 on the owner listener's item inside a ProgressSpinnerTask, then
 * re-enables host headers and reselects the row's position. Its busy state is the listener's
 * pending flag, so it is shared with any other task built from the same listener.
 */
package com.galletro.penocle;

import android.content.Context;
import android.view.View;

/**
 * 
 * Deletes part of a recurring series in the background
 * while a progress spinner is shown
 */
class DeleteSeriesPartTask 
extends ProgressSpinnerTask {
	
	final DeleteSeriesDialog owner;
	
	DeleteSeriesPartTask(DeleteSeriesDialog owner, Context context, View layoutView, 
			String msg, int delay) {
		super(context, layoutView, msg, delay);
		this.owner = owner;
	}

	@Override
	protected Object performInBackground(String... params) {
		owner.owner.host.getDatabase().
			deleteSeries(owner.owner.item, 2);
		return true;
	}

	@Override
	public void onFinished() {
		owner.owner.host.headersEnabled = true;
		owner.owner.host.onItemSelected(owner.owner.position);
	}

	@Override
	public void setBusy(boolean val) {
		owner.owner.pending = val;
	}

	@Override
	public boolean isBusy() {
		return owner.owner.pending;
	}
	
	@Override
	protected Object doInBackground(String[] params) {
		// Platform entry point; it passes straight through to performInBackground.
		return performInBackground((String[]) params);
	}
	
}
