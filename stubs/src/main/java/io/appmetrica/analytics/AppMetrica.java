package io.appmetrica.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for AppMetrica, which Maven Central does not serve and whose servers are out of reach:
 * it activates with an API key, then writes each event to android.util.Log under the tag
 * "AppMetrica". Events before an activation are dropped and logged as such.
 */
public final class AppMetrica {

    private static final String TAG = "AppMetrica";

    private static AppMetricaConfig config;

    /**
     * Each call replaces the last activation; a config without an API key leaves it inactive.
     */
    public static void activate(Context context, AppMetricaConfig appMetricaConfig) {
        config = null;
        if (appMetricaConfig.apiKey == null || appMetricaConfig.apiKey.isEmpty()) {
            Log.e(TAG, "not activated: no API key");
            return;
        }
        config = appMetricaConfig;
        Log.d(TAG, "activated API key=" + config.apiKey + " package=" + context.getPackageName());
    }

    public static void reportEvent(String eventName, Map<String, Object> attributes) {
        if (config == null) {
            Log.e(TAG, "event dropped, not activated: " + eventName);
            return;
        }
        Log.d(TAG, "reportEvent " + eventName + " attributes=" + attributes);
    }
}
