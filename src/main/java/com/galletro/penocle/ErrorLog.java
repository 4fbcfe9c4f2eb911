/*
 * Routes caught exceptions and error messages to the Android log under one fixed tag. For
 * exceptions reported with a location, it also sends an analytics event through EventTracker.
 */
package com.galletro.penocle;

import android.util.Log;

import com.galletro.penocle.analytics.EventTracker;

/**
 * This class is the central clearinghouse for exception and error logging.  Trapped exceptions and
 * errors should be sent here for proper distribution.
 */
public class ErrorLog {

    /**
     * The log line is written only when an exception is given, using its message or, if that is
     * null or empty, its toString text. The analytics event is sent whenever location is non-null,
     * even with a null exception. Its label is the fixed prefix followed by the exception's class
     * name when one is available.
     */
    public static void logException(String location, Exception inexception){

        if (inexception != null){
            String message = inexception.getMessage();

            if (message == null || message.length() == 0){
                message = inexception.toString();
            }

            if (location != null){
                Log.e("666_error_666", (location + ": " + message));
            } else {
                Log.e("666_error_666", message);
            }
        }
        if (location != null){
            String exceptionClass = "Penocle Trial exception: ";
            if (inexception != null && inexception.getClass() != null){
                String tryToGetClass = inexception.getClass().getName();
                if (tryToGetClass != null && ! tryToGetClass.isEmpty()){
                    exceptionClass += tryToGetClass;
                }
            }

            EventTracker.sendEvent("Penocle Trial error",
                    "Penocle Trial exception: " + location, exceptionClass);
        }
    }

    public static void logMessage(String inmessage){
    }

    /**
     * Null or empty messages are dropped without logging.
     */
    public static void logError(String inmessage){
        if (inmessage != null && inmessage.length() != 0){
            Log.e("666_error_666", inmessage);
        }
    }

}
