/*
 * Sends purchases and custom events to Facebook's AppEventsLogger for the FACEBOOK channel. init
 * starts the Facebook SDK from the fb_app_id entry of the config map and creates the logger.
 * logPurchase and sendEvent return early unless the SDK is initialized, create the logger on
 * demand if init did not, then log through it. The lifecycle callbacks forwarded by
 * ThirdController have no effect here.
 */
package com.syvinor.market.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.syvinor.market.MkSDKConfig;
import com.syvinor.market.global.Global;
import com.syvinor.market.utils.Logger;
import com.syvinor.market.utils.StringUtils;

import java.util.Map;

/**
 * FB
 */
public class ThirdFacebook extends BaseThird {

    /**
     * Created in init or on the first logged purchase or event; stays null while the SDK is not
     * initialized.
     */
    private AppEventsLogger logger;

    public ThirdFacebook(Context mContext) {
        super(mContext);
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.FACEBOOK;
    }

    @Override
    void init(Map<String, Object> extra) {
        try {
            // A non-String fb_app_id throws ClassCastException and a null extra throws
            // NullPointerException; both are caught below and leave the SDK untouched.
            String applicationId = (String) extra.get("fb_app_id");
            if (StringUtils.isBlank(applicationId)) {
                Logger.e("no config facebook appid");
            } else if (!FacebookSdk.isInitialized()) {
                FacebookSdk.setApplicationId(applicationId);
                FacebookSdk.sdkInitialize(getContext());
            }
            if (FacebookSdk.isInitialized()) {
                AppEventsLogger.activateApp(Global.getInstance().getApplication());
                logger = AppEventsLogger.newLogger(mContext);
                if (MkSDKConfig.LOG) {
                    FacebookSdk.setIsDebugEnabled(true);
                    FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
                }
            }
        } catch (Exception e) {
            Logger.d("ThirdFacebook init exception " + e.toString());
        }
    }

    @Override
    public void logPurchase(String orderId, double amount, String currency) {
        try {
            // Amounts of 0.0 or less, and a null or empty currency, log nothing.
            if (amount <= 0.0) {
                Logger.d("amount cannot be null");
                return;
            }
            if (TextUtils.isEmpty(currency)) {
                Logger.d("currency cannot be null");
                return;
            }
            Logger.d("facebook logPurchase orderId:" + orderId + ",amount:" + amount + ",currency:" + currency);
            if (!FacebookSdk.isInitialized()) {
                Logger.d("facebook sdk not initialized");
                return;
            }
            if (logger == null) {
                logger = AppEventsLogger.newLogger(mContext);
            }
            Bundle params = new Bundle();
            params.putString("fb_currency", currency);
            params.putString("fb_order_id", orderId);
            // Logged under the event name af_purchase with amount as the value to sum; the order
            // id travels only as a parameter.
            logger.logEvent("af_purchase", amount, params);
        } catch (Exception e) {
            Logger.d("ThirdFacebook logPurchase exception " + e.toString());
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
        // Delegates with no value to sum, so only a _valueToSum entry in the Bundle can attach
        // one.
        sendEvent(eventName, null, eventValues);
    }

    @Override
    public void sendEvent(String eventName, Double valueToSum, Bundle eventValues) {
        try {
            Logger.d("send facebook event: eventname=" + eventName + ", valueToSum=" + valueToSum + ", event=" + (eventValues == null ? "null" : eventValues.toString()));
            if (!FacebookSdk.isInitialized()) {
                Logger.e("facebook sdk not initialized");
                return;
            }
            if (logger == null) {
                logger = AppEventsLogger.newLogger(mContext);
            }
            if (eventValues != null) {
                // A String under _valueToSum overrides the argument: "9.99" gives logEvent(name,
                // 9.99, bundle) and the key is removed from the caller's Bundle, while "abc" fails
                // to parse, sets valueToSum to null, leaves the key in place and logs without a
                // value.
                String valueToSumStr = eventValues.getString("_valueToSum");
                if (!TextUtils.isEmpty(valueToSumStr)){
                    Logger.d("facebook  bundle  _valueToSum:"+valueToSumStr);
                    try {
                        valueToSum = Double.valueOf(valueToSumStr);
                        eventValues.remove("_valueToSum");
                    } catch (Exception e) {
                        Logger.d("facebook  bundle  _valueToSum error :"+e.toString());
                        e.printStackTrace();
                        valueToSum = null;
                    }
                }
            }
            // With no value the two-argument logEvent is used, so a null Double is never unboxed.
            if (valueToSum == null) {
                logger.logEvent(eventName, eventValues);
            } else {
                logger.logEvent(eventName, valueToSum, eventValues);
            }
        } catch (Exception e) {
            Logger.d("ThirdFacebook sendEvent exception " + e.toString());
        }


    }
}
