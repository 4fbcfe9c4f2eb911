/*
 * When the dialog is dismissed, returns RESULT_OK to the caller, with the activity's extras
 * attached when they are not null, and then closes the editor through closeAndReturn.
 */
package com.galletro.penocle.androidactivities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galletro.penocle.AlertDialogWindow;

class EditResultFinishCallback extends AlertDialogWindow {
	EditActivityAA activity;

	@Override
	public void onDismiss() {
		Intent resultIntent = new Intent();
		if (activity.extras != null) {
			resultIntent.putExtras(activity.extras);
		}
		activity.setResult(Activity.RESULT_OK, resultIntent);
		activity.closeAndReturn();
	}

	EditResultFinishCallback(EditActivityAA activity, View anchorView, int beepResId) {
		super(anchorView, beepResId);
		this.activity = activity;
	}

	
}
