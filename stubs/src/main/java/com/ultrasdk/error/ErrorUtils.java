package com.ultrasdk.error;

import android.util.Log;

/**
 * Stand-in for the host game SDK's error printer: writes the throwable to android.util.Log under
 * the tag "UltraSdk".
 */
public class ErrorUtils {

    public static void printExceptionInfo(Throwable t) {
        Log.e("UltraSdk", Log.getStackTraceString(t));
    }
}
