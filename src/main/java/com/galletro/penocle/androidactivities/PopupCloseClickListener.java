/*
 * Close button of the notification popup: the first click sets stopRequested, stops the sound if
 * needed, releases PenocleDB unless a holiday activity exists, and finishes the popup.
 */
package com.galletro.penocle.androidactivities;

import android.view.View;

import com.galletro.penocle.PenocleDB;
import com.galletro.penocle.PenocleUtil;

class PopupCloseClickListener implements View.OnClickListener {
    final PopupNotificationAA popup;
    PopupCloseClickListener(PopupNotificationAA popup) { this.popup = popup; }

    @Override public void onClick(View view)
    {
        // Once stopRequested is set, later clicks on this or the other popup buttons do nothing.
        if(!popup.stopRequested)
        {
            popup.stopRequested = true;
            popup.stopSoundIfNecessary();

            if(!PenocleUtil.getHasHolidayActivity()) PenocleDB.release();
            
            // close the window
            popup.finish();
        }
    }
}
