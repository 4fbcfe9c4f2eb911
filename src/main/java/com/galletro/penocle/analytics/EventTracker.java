/*
 * Holds a single static object of type l, created on the first successful initTracker call from
 * the context and R.xml.global_tracker, and hands it a value built from a category, action and
 * label. Exceptions in either step are logged through ErrorLog rather than thrown.
 */
package com.galletro.penocle.analytics;

import android.content.Context;

import com.google.android.gms.b.c;
import com.google.android.gms.b.g;
import com.google.android.gms.b.l;
import com.galletro.penocle.ErrorLog;
import com.galletro.penocletrial.R;

public class EventTracker {
   
	private static l tracker;
	
	public static void initTracker(Context cx){
		if (tracker == null){
			try{
		    	// Get tracker.
		    	tracker = c.a(cx).a(R.xml.global_tracker);  
			}
		    catch (Exception e){
		    	ErrorLog.logError("PenocleGA.getTracker");
		    }
		}
	}

	public static void sendEvent(String category, String action, String label){
		// Does nothing until initTracker has succeeded, so calls made before it, or after it
		// failed, are dropped without error.
		if (tracker != null){
			try{
				// Build and send an Event.
				tracker.a(
					      new g()
					          .a(category)
					          .b(action)
					          .c(label)
					          .a());
			}
			catch (Exception e){
				ErrorLog.logError("PenocleGA.sendEvent");
			} 
		}
	}

}
