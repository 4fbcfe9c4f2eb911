/*
 * Sound chooser callbacks for the short notification sound. A chosen sound goes to
 * setDefaultShortSound, and dismissal clears the preferences activity's dirty flag so that the
 * next option popup can open.
 */
package com.galletro.penocle.androidactivities;

import android.widget.LinearLayout;

import com.galletro.penocle.ui.listeners.NotificationSoundChooser;

class NotificationSoundPopup extends NotificationSoundChooser {

	final NotificationSoundClickListener clickListener;

	NotificationSoundPopup(NotificationSoundClickListener clickListener,
			LinearLayout layout, String selectedSound,
			boolean optionNotificationSound) {
		super(layout, selectedSound, optionNotificationSound);
		this.clickListener = clickListener;
	}

	@Override
	public void onDismissed() {
		clickListener.activity.dirty = false;
	}

	@Override
	public void onSoundSelected(String sound) {
		clickListener.activity.setDefaultShortSound(sound, false);
	}
}
