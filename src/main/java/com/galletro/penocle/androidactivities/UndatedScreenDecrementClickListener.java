/*
 * Steps the undated notes list back one page and reloads it. It does nothing on page 1, or when
 * there is at most one page.
 */
package com.galletro.penocle.androidactivities;

import android.view.View;
import android.view.View.OnClickListener;

class UndatedScreenDecrementClickListener implements OnClickListener {

	private final UndatedScreenAA undatedScreen;

	UndatedScreenDecrementClickListener(UndatedScreenAA undatedScreen) {
		this.undatedScreen = undatedScreen;
	}

	@Override
	public void onClick(View v) {
		// move to the previous page
		if (undatedScreen.currentPage > 1 && undatedScreen.pageCount > 1) {
			// The currentPage > 1 guard keeps the page from ever going below 1.
			undatedScreen.currentPage--;
			undatedScreen.reloadNotes();
		}
	}
}
