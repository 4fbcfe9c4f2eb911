/*
 * Alert dialog action whose first button logs an analytics event and then opens the app's store
 * listing through a market link.
 */
package com.galletro.penocle;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galletro.penocle.analytics.EventTracker;

final class PaidVersionAction extends AlertDialogWindow {
    final Context context;

    PaidVersionAction(View dialog, int type, Context context) {
        super(dialog, type);
        this.context = context;
    }

    /**
     * The event is sent before the store launch, so it is recorded even when the link cannot be
     * opened and the button then does nothing more.
     */
    @Override
    public void onFirstButton() {
        EventTracker.sendEvent("Penocle Trial get paid version", "Penocle Trial get paid version", "Penocle Trial get paid version");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse("market://details?id=com.example.penocle"));
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // No app on the device handles the market link.
        }
    }
}
