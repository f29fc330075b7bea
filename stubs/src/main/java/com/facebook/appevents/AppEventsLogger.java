/*
 * Only writes each call to the log. Nothing is queued or sent, unlike the real logger, which sends
 * events to Facebook.
 */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;

/**
 * Stand-in for the Facebook SDK's AppEventsLogger: writes each activation and event it receives
 * to android.util.Log under the tag "FacebookSdk".
 */
public class AppEventsLogger {

    private final String packageName;

    private AppEventsLogger(Context context) {
        packageName = context.getPackageName();
    }

    public static void activateApp(Application application) {
        Log.d(FacebookSdk.TAG, "activateApp " + application.getPackageName());
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.d(FacebookSdk.TAG, "logEvent " + eventName + " params=" + parameters + " app=" + packageName);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        Log.d(FacebookSdk.TAG, "logEvent " + eventName + " valueToSum=" + valueToSum + " params=" + parameters + " app=" + packageName);
    }
}
