/*
 * Sends purchases and custom events to Firebase Analytics for the FIREBASE channel. The
 * FirebaseAnalytics instance is fetched in init and fetched again by logPurchase or the
 * two-argument sendEvent if it is still null. Each of these builds or adjusts a Bundle before
 * logEvent, and the lifecycle callbacks forwarded by ThirdController have no effect here.
 */
package com.syvinor.market.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.syvinor.market.utils.Logger;

import java.util.Map;

public class ThirdFirebase extends BaseThird {

    /**
     * Null until getInstance succeeds; each logging method calls getInstance again when it finds
     * null.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    public ThirdFirebase(Context mContext) {
        super(mContext);
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.FIREBASE;
    }

    @Override
    void init(Map<String, Object> params) {
        // The params map is not read; only the context is needed.
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        } catch (Exception e) {
            Logger.d("ThirdFirebase init exception " + e.toString());
        }
    }

    @Override
    public void logPurchase(String orderId, double amount, String currency) {
        try {
            Logger.d("firebase logPurchase orderId:" + orderId + ",amount:" + amount + ",currency:" + currency);
            if (mFirebaseAnalytics == null) {
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            }
            Bundle params = new Bundle();
            // The amount goes in as a double under Firebase's VALUE parameter beside CURRENCY, and
            // the order id uses the plain key orderId; the event is logged as af_purchase.
            params.putDouble(FirebaseAnalytics.Param.VALUE, amount);
            params.putString(FirebaseAnalytics.Param.CURRENCY, currency);
            params.putString("orderId", orderId);
            mFirebaseAnalytics.logEvent("af_purchase", params);
        } catch (Exception e) {
            Logger.d("ThirdFirebase logPurchase exception " + e.toString());
        }
    }

    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreate(Activity context, Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy(Activity context) {

    }

    @Override
    public void onNewIntent(Activity context, Intent intent) {

    }

    @Override
    public void onPause(Activity context) {

    }

    @Override
    public void onRequestPermissionsResult(Activity context, int requestCode,
                                           String[] permissions, int[] grantResults) {

    }

    @Override
    public void onRestart(Activity context) {

    }

    @Override
    public void onResume(Activity context) {

    }

    @Override
    public void onStart(Activity context) {

    }

    @Override
    public void onStop(Activity context) {

    }

    @Override
    public void sendEvent(String eventName, Bundle eventValues) {
        try {
            Logger.d("send firebase event: eventname=" + eventName + ", event=" + (eventValues == null ? "null" : eventValues.toString()));
            if (mFirebaseAnalytics == null) {
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            }
            if (eventValues != null) {
                // A String under value is replaced in place by a double under the same key, so
                // "12.5" becomes 12.5 in the caller's Bundle; a non-numeric string stays a String
                // and the event is still logged.
                String valueStr = eventValues.getString("value");
                if (!TextUtils.isEmpty(valueStr)) {
                    Logger.d("firebase  bundle  _value:" + valueStr);
                    try {
                        eventValues.putDouble("value", Double.parseDouble(valueStr));
                    } catch (Exception e) {
                        Logger.d("firebase  bundle  _value error :" + e.toString());
                        e.printStackTrace();
                    }
                }
            }
            // A null eventValues skips the conversion above and reaches logEvent as null.
            mFirebaseAnalytics.logEvent(eventName, eventValues);
        } catch (Exception e) {
            Logger.d("ThirdFirebase sendEvent exception " + e.toString());
        }
    }

    @Override
    public void sendEvent(String eventName, Double valueToSum, Bundle eventValues) {

    }
}
