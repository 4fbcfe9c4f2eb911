/*
 * Opens the short notification sound chooser on the preferences screen, unless another option
 * editor is already open. It sets the dirty flag, hides the other option layouts and inflates the
 * shared notification sound layout into editNotificationSoundLayout. NotificationSoundPopup clears
 * the flag again when dismissed.
 */
package com.galletro.penocle.androidactivities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galletro.penocle.NoteDisplayOptions;
import com.galletro.penocletrial.R;

class NotificationSoundClickListener implements View.OnClickListener {

	final PreferencesAA activity;

	NotificationSoundClickListener(PreferencesAA activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (!activity.dirty) {
			activity.dirty = true;
			activity.hideOptionLayouts();
			LayoutInflater layoutInflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout layout;
			layout = (LinearLayout) layoutInflater.inflate(
					R.layout.edit_notification_sound_popup,
					(LinearLayout) activity
							.findViewById(R.id.editNotificationSoundLayout));
			// Only the first field of the stored short sound is passed as the selection. The true
			// value sets optionNotificationSound, whereas SoundOptionClickListener passes false
			// with the long sound.
			new NotificationSoundPopup(this, layout, NoteDisplayOptions
					.firstField(activity.preferenceStore
							.getDefaultShortSound()), true);
		}
	}
}
