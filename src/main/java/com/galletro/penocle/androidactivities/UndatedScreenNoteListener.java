/*
 * Note row for the undated screen that routes row events back to that screen. onRowsChanged
 * reloads the list only when a full reload is allowed, and ORs the change flag into resultChanged,
 * so once that flag is true it stays true. onSelected always reloads and marks the result as
 * changed.
 */
package com.galletro.penocle.androidactivities;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.galletro.penocle.DayViewItem;
import com.galletro.penocle.Note;

class UndatedScreenNoteListener extends
		DayViewItem {

	private final UndatedScreenAA undatedScreen;
	
	UndatedScreenNoteListener(
			UndatedScreenAA undatedScreen, Note note, boolean startsPreviousDay, boolean endsNextDay,
			Context context, Bundle extras, LinearLayout rowView, int defaultTagColor) {
		super(note, startsPreviousDay, endsNextDay, context, extras, rowView, defaultTagColor);
		
		this.undatedScreen = undatedScreen;
	}

	@Override
	public void onRowsChanged(boolean canCompletelyReload, boolean canDetectChange) {
		if (canCompletelyReload) {
			undatedScreen.reloadNotes();
		}
		// A false value here never clears a change recorded earlier.
		undatedScreen.resultChanged |= canDetectChange;
	}

	@Override
	public void onSelected() {
		// refresh entire view
		undatedScreen.reloadNotes();

		// switch flag to show result has changed
		undatedScreen.resultChanged = true;
	}

}
