/*
 * Tip controller for the undated screen that reloads the notes list whenever the tip is hidden, so
 * the list is rebuilt after the tip area goes away.
 */
package com.galletro.penocle.androidactivities;

import android.widget.LinearLayout;

import com.galletro.penocle.TipController;

class UndatedScreenRefreshCallback extends TipController {

	private final UndatedScreenAA undatedScreen;

	UndatedScreenRefreshCallback(UndatedScreenAA undatedScreen,
			LinearLayout tipArea, String prefString) {
		super(tipArea, prefString);

		this.undatedScreen = undatedScreen;
	}

	@Override
	public void onTipHidden() {
		undatedScreen.reloadNotes();
	}

}
