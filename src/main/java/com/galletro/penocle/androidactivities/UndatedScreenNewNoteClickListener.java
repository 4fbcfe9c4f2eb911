package com.galletro.penocle.androidactivities;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.galletro.penocle.PenocleUtil;

class UndatedScreenNewNoteClickListener implements OnClickListener {

	private final UndatedScreenAA undatedScreen;

	UndatedScreenNewNoteClickListener(UndatedScreenAA undatedScreen) {
		this.undatedScreen = undatedScreen;
	}

	@Override
	public void onClick(View v) {
		// check note limit for trial version
		if (PenocleUtil.checkRecordLimit(undatedScreen, (LinearLayout) undatedScreen.pagingArea.getParent(), null)) {
			// create a new note
			Intent intent = new Intent(undatedScreen.getApplicationContext(), EditActivityAA.class);
			// The filter uses -2 for all and -1 for untagged, so only real tag ids of 0 or more
			// are passed on.
			if (undatedScreen.selectedTagId > -1) {
				// tag note if user is filtering on a specific tag
				intent.putExtra("tagForNewNote", undatedScreen.selectedTagId);
			}
			// The list is cleared before the editor starts. Its result comes back with request
			// code 0.
			undatedScreen.clearNotes();
			undatedScreen.startActivityForResult(intent, 0);
		}
	}
}
