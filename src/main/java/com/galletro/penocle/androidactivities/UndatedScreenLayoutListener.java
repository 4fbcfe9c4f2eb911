package com.galletro.penocle.androidactivities;

import android.view.ViewTreeObserver.OnGlobalLayoutListener;

/**
 * One-shot listener that fills the note rows once the first layout has run.
 */
class UndatedScreenLayoutListener implements OnGlobalLayoutListener {

	private final UndatedScreenAA undatedScreen;

	UndatedScreenLayoutListener(UndatedScreenAA undatedScreen) {
		this.undatedScreen = undatedScreen;
	}

	@Override
	public void onGlobalLayout() {
		// initial population of rows
		undatedScreen.reloadNotes();

		// all done, remove this so it isn't called again
		undatedScreen.findViewById(android.R.id.content).getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
