package com.adjust.sdk;

import android.util.Log;

/**
 * Stand-in for the Adjust SDK, which Maven Central does not serve and whose servers are out of
 * reach: it starts with a config that has an app token, then writes each event and session pause
 * or resume to android.util.Log under the tag "Adjust". Events before a start, or without an
 * event token, are dropped and logged as such.
 */
public class Adjust {

    private static final String TAG = "Adjust";

    private static AdjustConfig config;

    /**
     * Each call replaces the last start; a config without an app token leaves Adjust not started.
     */
    public static void onCreate(AdjustConfig adjustConfig) {
        config = null;
        if (adjustConfig == null || adjustConfig.appToken == null || adjustConfig.appToken.isEmpty()) {
            Log.e(TAG, "not started: no app token");
            return;
        }
        config = adjustConfig;
        Log.d(TAG, "started app token=" + config.appToken + " environment=" + config.environment);
    }

    public static void trackEvent(AdjustEvent event) {
        if (config == null) {
            Log.e(TAG, "event dropped, not started: " + event.eventToken);
            return;
        }
        if (event.eventToken == null || event.eventToken.isEmpty()) {
            Log.e(TAG, "event dropped: no event token");
            return;
        }
        Log.d(TAG, "trackEvent " + event.eventToken
                + (event.revenue == null ? "" : " revenue=" + event.revenue + " " + event.currency)
                + (event.orderId == null ? "" : " orderId=" + event.orderId)
                + " callback=" + event.callbackParameters);
    }

    public static void onResume() {
        Log.d(TAG, "session resumed" + (config == null ? " (not started)" : ""));
    }

    public static void onPause() {
        Log.d(TAG, "session paused" + (config == null ? " (not started)" : ""));
    }
}
