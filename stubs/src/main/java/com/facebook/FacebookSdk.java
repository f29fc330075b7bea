package com.facebook;

import android.content.Context;
import android.util.Log;

import java.util.EnumSet;
import java.util.Set;

/**
 * Stand-in for the Facebook SDK's FacebookSdk, whose servers are out of reach here: it keeps the
 * application id and the initialised state, and writes what it receives to android.util.Log under
 * the tag "FacebookSdk".
 */
public final class FacebookSdk {

    public static final String TAG = "FacebookSdk";

    private static String applicationId;

    private static boolean initialized;

    private static boolean debugEnabled;

    private static final Set<LoggingBehavior> loggingBehaviors = EnumSet.noneOf(LoggingBehavior.class);

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    /**
     * Initialises only with an application id set.
     */
    public static void sdkInitialize(Context context) {
        initialized = applicationId != null && !applicationId.isEmpty();
        Log.d(TAG, "sdkInitialize app id=" + applicationId + " package=" + context.getPackageName() + " initialized=" + initialized);
    }

    public static void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
        Log.d(TAG, "debug enabled=" + debugEnabled);
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
        Log.d(TAG, "logging behaviors=" + loggingBehaviors);
    }
}
