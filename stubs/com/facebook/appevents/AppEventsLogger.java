/*
 * Plain stand-in for Facebook's AppEventsLogger (its package needs libraries that no registry here
 * serves): it logs the event.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        // Only writes to logcat, whereas Facebook's logger queues the event for upload.
        Log.i("AppEventsLogger", eventName + " " + valueToSum + " " + parameters);
    }
}
