/*
 * Runnable that calls the popup's stopSound directly, with no stopRequested check.
 */
package com.galletro.penocle.androidactivities;

class PopupRefreshRunnable implements Runnable {
    final PopupNotificationAA popup;
    PopupRefreshRunnable(PopupNotificationAA popup) { this.popup = popup; }
    @Override public void run()
    {
        popup.stopSound();
    }
}
