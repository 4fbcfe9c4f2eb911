/*
 * Sound chooser callbacks for the long sound. A chosen sound goes to setDefaultLongSound, and
 * dismissal clears the preferences activity's dirty flag so that another option popup can open
 * again.
 */
package com.galletro.penocle.androidactivities;

import android.widget.LinearLayout;

import com.galletro.penocle.ui.listeners.NotificationSoundChooser;

class SoundOptionPopup extends NotificationSoundChooser {

	final SoundOptionClickListener clickListener;

	SoundOptionPopup(SoundOptionClickListener clickListener,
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
		clickListener.activity.setDefaultLongSound(sound, false);
	}
}
