/*
 * Opens the long sound chooser on the preferences screen, unless another option editor is already
 * open. It sets the dirty flag, hides the other option layouts and reuses the notification sound
 * layout and container that NotificationSoundClickListener uses. SoundOptionPopup clears the flag
 * when dismissed.
 */
package com.galletro.penocle.androidactivities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galletro.penocle.NoteDisplayOptions;
import com.galletro.penocletrial.R;

class SoundOptionClickListener implements View.OnClickListener {

	final PreferencesAA activity;

	SoundOptionClickListener(PreferencesAA activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (!activity.dirty) {
			activity.dirty = true;
			activity.hideOptionLayouts();
			LayoutInflater layoutInflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout layout = (LinearLayout) layoutInflater.inflate(
					R.layout.edit_notification_sound_popup,
					(LinearLayout) activity
							.findViewById(R.id.editNotificationSoundLayout));
			// Only the first field of the stored long sound is passed as the selection, and false
			// sets optionNotificationSound, unlike the short sound chooser.
			new SoundOptionPopup(this, layout, NoteDisplayOptions
					.firstField(activity.preferenceStore
							.getDefaultLongSound()), false);
		}
	}
}
