/*
 * Snooze button of the notification popup: the first click stops the sound, starts
 * NotificationRouterAA with action ID 3, the item's task id and its date key, then finishes.
 */
package com.galletro.penocle.androidactivities;

import android.content.Intent;
import android.view.View;

class PopupSnoozeClickListener implements View.OnClickListener {
    final PopupNotificationAA popup;
    PopupSnoozeClickListener(PopupNotificationAA popup) { this.popup = popup; }
    @Override public void onClick(View view)
    {
        if(!popup.stopRequested)
        {
            popup.stopRequested = true;
            
            // stop the sound right away
            popup.stopSoundIfNecessary();
            
            Intent intent = new Intent(popup, NotificationRouterAA.class);
    		// Unlike the open button, the task id and date key are both sent whether or not the
    		// item is dated.
    		intent.putExtra("taskId", popup.item.getId());
    		intent.putExtra("date", popup.item.getDateKey());
            intent.putExtra("notificationActionID", 3);
            
            // send the user off to a different activity
            popup.startActivity(intent);
            popup.finish();
        }
    }
}
