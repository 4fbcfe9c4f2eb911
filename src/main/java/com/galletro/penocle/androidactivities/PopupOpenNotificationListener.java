/*
 * Open button of the notification popup: on the first click it stops the sound, starts
 * NotificationRouterAA with extras chosen by whether the item has a date, then finishes the popup.
 */
package com.galletro.penocle.androidactivities;

import android.content.Intent;
import android.view.View;

import com.galletro.penocle.PenocleUtil;

class PopupOpenNotificationListener implements View.OnClickListener {
    final PopupNotificationAA popup;
    PopupOpenNotificationListener(PopupNotificationAA popup) { this.popup = popup; }

    @Override public void onClick(View view)
    {
        if(!popup.stopRequested)
        {
            popup.stopRequested = true;
            
            // route the notification through NotificationRouterAA
			Intent intent = new Intent(popup, NotificationRouterAA.class);
			
            popup.stopSoundIfNecessary();
            // Undated items are routed by task id with action ID 1; dated items instead carry the
            // parsed date key as virtualCalendar with action ID 2 and no task id.
            if(popup.item.isUndated())
            {
            	intent.putExtra("notificationActionID", 1);
            	intent.putExtra("taskId", popup.item.getId());
            }
            else
			{
            	intent.putExtra("virtualCalendar", PenocleUtil.parseDateKey(popup.item.getDateKey()));
            	intent.putExtra("notificationActionID", 2);
			}
            
            // send the user off to a different activity
            popup.startActivity(intent);
            popup.finish();
        }
    }
}
