/*
 * Writes debug and error messages to the Android log. Each call reads the flag anew, so switching
 * logging on or off takes effect at the next message.
 */
package com.syvinor.market.utils;

import android.content.Context;
import android.util.Log;

import com.syvinor.market.MarketSDK;
import com.syvinor.market.MkSDKConfig;

/**
 * The SDK's log, under one tag, written only while MkSDKConfig.LOG is on.
 */
public class Logger {

    private static final String TAG = "MarketSDK";

    public static void init(Context context) {
        // Prints the SDK version and host package; silent unless LOG is already on.
        d("MarketSDK " + MarketSDK.getVersionDesc() + ", package: " + context.getPackageName());
    }

    public static void d(String msg) {
        if (MkSDKConfig.LOG) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (MkSDKConfig.LOG) {
            Log.e(TAG, msg);
        }
    }
}
