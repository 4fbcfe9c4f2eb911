/*
 * Notify-later button of the notification popup: on the first click it sets stopRequested,
 * inflates the notify-later layout and opens NotifyLaterPopup with the popup's item and its
 * start-notification flag.
 */
package com.galletro.penocle.androidactivities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galletro.penocletrial.R;

class PopupNotifyLaterClickListener implements View.OnClickListener {
    final PopupNotificationAA popup;
    PopupNotifyLaterClickListener(PopupNotificationAA popup) { this.popup = popup; }
    
    @Override public void onClick(View view)
    {
        if(!popup.stopRequested)
        {
            // Stays true while the picker is open, which blocks the other buttons;
            // NotifyLaterPopup.onDismissed resets it. The sound is not stopped here, only when the
            // picker is confirmed.
            popup.stopRequested = true;
            // create the popup view
			LayoutInflater inflater = (LayoutInflater) popup.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout reminderPopupLayout = (LinearLayout)inflater.inflate(R.layout.notify_later_popup, (LinearLayout) popup.findViewById(R.id.notifyLaterPopupLayout));
			new NotifyLaterPopup(this, reminderPopupLayout, popup, popup.item, popup.isStartNotification);
        }
    }
}
