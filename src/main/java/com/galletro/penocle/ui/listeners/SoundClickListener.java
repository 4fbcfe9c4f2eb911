/*
 * Opens a sound chooser for the popup's current notification type. The sound layout is inflated
 * into the options layout's sound container and handed, with the current id, to the short or long
 * picker.
 */
package com.galletro.penocle.ui.listeners;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galletro.penocletrial.R;

class SoundClickListener implements View.OnClickListener {
    final NotificationPopup popup;

    SoundClickListener(NotificationPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        if (popup.dismissing) return;
        // Setting the gate before building the picker makes repeated taps return early, so each
        // tap sequence builds one picker.
        popup.dismissing = true;
        LayoutInflater inflater = (LayoutInflater) popup.context.getSystemService(popup.context.LAYOUT_INFLATER_SERVICE);
        // reminderType 0 uses shortSoundId with isShortNotification true. Any other value uses
        // longSoundId with false.
        if (popup.reminderType == 0) {
            // With a non-null root, inflate attaches the new views to editNotificationSoundLayout
            // and returns that container, so the container is what the picker receives.
            LinearLayout notificationSoundLayout = (LinearLayout) inflater.inflate(R.layout.edit_notification_sound_popup, (LinearLayout) popup.optionsLayout.findViewById(R.id.editNotificationSoundLayout));
            new ShortSoundPickerListener(this, notificationSoundLayout, popup, popup.shortSoundId, true);
        } else {
            LinearLayout notificationSoundLayout = (LinearLayout) inflater.inflate(R.layout.edit_notification_sound_popup, (LinearLayout) popup.optionsLayout.findViewById(R.id.editNotificationSoundLayout));
            new LongSoundPickerListener(this, notificationSoundLayout, popup, popup.longSoundId, false);
        }
    }
}
