/*
 * Dialog built by TrialLimitListener. Its first button logs an analytics event and then opens the
 * store listing for the full version.
 */
package com.galletro.penocle.ui.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galletro.penocle.AlertDialogWindow;
import com.galletro.penocle.analytics.EventTracker;

class GetFullVersionDialog extends AlertDialogWindow{

    final TrialLimitListener trialListener;

    GetFullVersionDialog(TrialLimitListener trialListener, View context, int type) {
        super(context, type);
        this.trialListener = trialListener;
    }

    @Override
    public void onFirstButton() {
        EventTracker.sendEvent("Penocle Trial get paid version",
                "Penocle Trial get paid version",
                "Penocle Trial get paid version");
        // The listing is opened through the calendar context reached via the trial listener.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "market://details?id=com.example.penocle"));
        // When no app on the device can handle the market link, the exception is swallowed and the
        // click does nothing beyond the logged event.
        try {
            trialListener.calendar.context.startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            // No app on the device handles the market link.
        }
    }
}
