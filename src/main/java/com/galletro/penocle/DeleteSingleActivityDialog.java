/*
 * Confirmation for a note outside any series: the first button deletes the reloaded item from the
 * database and then reselects its position in the host list.
 */
package com.galletro.penocle;

import android.view.View;

// delete non-recurring activity dialog definition
class DeleteSingleActivityDialog
	extends AlertDialogWindow {
	final DeleteActivityClickListener owner;
	
	DeleteSingleActivityDialog(DeleteActivityClickListener owner, View container,
			int type) {
		super(container, type);
		this.owner = owner;
	}

	@Override
	public void onFirstButton() {
		// delete item
		owner.host.getDatabase().deleteActivity(owner.item);
		owner.host.onItemSelected(owner.position);
	}

}
