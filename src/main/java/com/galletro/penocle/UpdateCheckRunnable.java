package com.galletro.penocle;

import android.content.Context;

import com.galletro.penocle.analytics.EventTracker;

/**
 * Loads sounds, then reports an app version that rose while the stored one lagged behind.
 */
final class UpdateCheckRunnable implements Runnable {
	
	final Context context;
	
	/**
	 * The stored version is updated after reporting, so each such update is reported once. A
	 * stored version higher than the current one is not reported.
	 */
	UpdateCheckRunnable( Context context ) {
		this.context = context;
	}

	/**
	 * Loads sounds and reports an app update that came without a database update
	 */
	@Override
	public void run() {
		
	    // load sounds
		SoundUtil.loadSounds( context );
		
		// check if app was updated without a database update
		if( PenocleUtil.getStoredAppVersionCode( context ) < PenocleUtil.getAppVersionCode( context ) ) {
			
			// send analytics event
			EventTracker.sendEvent( "Penocle Trial install/update",
					"Penocle Trial update without DB update",
					String.format(
							"Penocle Trial update from app version %d to app version %d without DB update",
							PenocleUtil.getStoredAppVersionCode( context ), PenocleUtil.getAppVersionCode( context ) ) );
			
			// store current app version
			PenocleUtil.storeAppVersion( context );
			
		}
		
	}

}
