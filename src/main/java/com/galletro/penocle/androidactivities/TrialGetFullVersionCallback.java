/*
 * Trial-limit dialog whose first button sends a tracking event and then opens the store page for
 * the full version. It reaches the calendar activity through the chain
 * trialMenu.menu.calendarMonth to start the viewer.
 */
package com.galletro.penocle.androidactivities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galletro.penocle.AlertDialogWindow;
import com.galletro.penocle.analytics.EventTracker;

class TrialGetFullVersionCallback extends AlertDialogWindow {

	/**
	 * Kept only to reach the calendar activity that starts the store intent.
	 */
	final MoreMenuTrialLimitClickListener trialMenu;
	
	TrialGetFullVersionCallback(MoreMenuTrialLimitClickListener mMTLCl, View anchor, int popup_id) {
		super(anchor, popup_id);
		
		trialMenu = mMTLCl;
	}

	@Override
	public void onFirstButton() {
		// Get Full Version
		
		// track clicks to Get Full Version
		EventTracker.sendEvent("Penocle Trial get paid version",
				"Penocle Trial get paid version",
				"Penocle Trial get paid version");
		
		// A market: scheme link, which only resolves when a store app that handles it is
		// installed.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.penocle"));
		try {
			// If no app handles the link, the exception is swallowed and the tap has no visible
			// effect.
			trialMenu.menu.calendarMonth.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No app on the device handles the market link.
		}
	}
	
}
