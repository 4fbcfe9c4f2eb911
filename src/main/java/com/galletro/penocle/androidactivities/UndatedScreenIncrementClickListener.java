/*
 * Advances the undated notes list one page and reloads it, only while more pages remain.
 */
package com.galletro.penocle.androidactivities;

import android.view.View;
import android.view.View.OnClickListener;

class UndatedScreenIncrementClickListener implements OnClickListener {

	private final UndatedScreenAA undatedScreen;

	UndatedScreenIncrementClickListener(UndatedScreenAA undatedScreen) {
		this.undatedScreen = undatedScreen;
	}

	@Override
	public void onClick(View v) {
		// move to the next page
		if (undatedScreen.pageCount > 1 && undatedScreen.pageCount > undatedScreen.currentPage) {
			// The guard stops at the last page: with pageCount 3 and currentPage 3 the click
			// changes nothing.
			undatedScreen.currentPage++;
			undatedScreen.reloadNotes();
		}
	}
}
