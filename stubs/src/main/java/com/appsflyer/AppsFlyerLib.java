package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import java.net.URI;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the AppsFlyer SDK, which Maven Central serves only as an AAR and whose servers are
 * out of reach. It keeps the install's UID and first launch in its SharedPreferences, reports one
 * organic conversion at start, turns a link's query parameters into an app-open attribution, and
 * writes what it receives to android.util.Log under the tag "AppsFlyer".
 */
public class AppsFlyerLib {

    private static final String TAG = "AppsFlyer";

    private static final String PREFS = "appsflyer_stand_in";

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private String devKey;

    private AppsFlyerConversionListener listener;

    private String appInviteOneLink;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.listener = listener;
        Log.d(TAG, "init dev key=" + devKey + " package=" + context.getPackageName());
        return this;
    }

    public void setAppInviteOneLink(String oneLinkId) {
        appInviteOneLink = oneLinkId;
    }

    /**
     * The OneLink template id that invite links are built on; read by com.appsflyer.share.
     */
    public String getAppInviteOneLink() {
        return appInviteOneLink;
    }

    /**
     * Reports the install's conversion: organic, and whether this is its first launch.
     */
    public void start(Context context) {
        if (devKey == null || devKey.isEmpty()) {
            Log.e(TAG, "not started: no dev key");
            if (listener != null) {
                listener.onConversionDataFail("no dev key");
            }
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        boolean firstLaunch = !prefs.getBoolean("launched", false);
        prefs.edit().putBoolean("launched", true).apply();
        Map<String, Object> conversion = new HashMap<>();
        conversion.put("af_status", "Organic");
        conversion.put("is_first_launch", firstLaunch);
        Log.d(TAG, "start conversion=" + conversion);
        if (listener != null) {
            listener.onConversionDataSuccess(conversion);
        }
    }

    /**
     * A link's query parameters, with the link itself, become an app-open attribution; a link
     * without them is an attribution failure.
     */
    public void performOnAppAttribution(Context context, URI uri) {
        Uri link = Uri.parse(uri.toString());
        Map<String, String> attribution = new LinkedHashMap<>();
        if (link.isHierarchical()) {
            for (String name : link.getQueryParameterNames()) {
                attribution.put(name, link.getQueryParameter(name));
            }
        }
        if (attribution.isEmpty()) {
            Log.e(TAG, "attribution failure: no parameters in " + uri);
            if (listener != null) {
                listener.onAttributionFailure("no attribution parameters in " + uri);
            }
            return;
        }
        attribution.put("link", uri.toString());
        Log.d(TAG, "app open attribution=" + attribution);
        if (listener != null) {
            listener.onAppOpenAttribution(attribution);
        }
    }

    /**
     * Made on the first call of an install and kept in its SharedPreferences.
     */
    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Long.toUnsignedString(new SecureRandom().nextLong());
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    public void setCustomerUserId(String customerUserId) {
        Log.d(TAG, "customer user id=" + customerUserId);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (devKey == null || devKey.isEmpty()) {
            Log.e(TAG, "event dropped, not initialised: " + eventName);
            return;
        }
        Log.d(TAG, "logEvent " + eventName + " values=" + eventValues);
    }
}
