/*
 * Static entry point for analytics calls: it forwards event, purchase and AppsFlyer calls to
 * EventManager and holds state that EventManager reads. thirdChannels picks the channels that
 * events go to and adjustEventJson maps event names for the ADJUST channel, so both must be
 * assigned before events are sent or those calls are dropped or skip ADJUST. A separate disable
 * bundle, stored by setDisableEvent, lets isDisableEvent report per-key or global switches.
 */
package com.hu.plugin.data.all;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.syvinor.market.third.ThirdChannel;
import com.syvinor.market.third.interfaces.OnProxyAppsFlyerConversionListener;
import com.syvinor.market.third.interfaces.OnResultListener;
import com.ultrasdk.bean.OrderInfo;
import com.ultrasdk.error.ErrorUtils;

import java.util.List;

import org.json.JSONObject;

public class DataSDK {
    public static List<ThirdChannel> thirdChannels;
    public static JSONObject adjustEventJson;

    static class MarketModel {
        public static final String MODEL_FACEBOOK = "facebook";
        public static final String MODEL_FIREBASE = "firebase";
        public static final String MODEL_ADJUST = "adjust";
        public static final String MODEL_APPSFLYER = "appsflyer";

    }
    /**
     * 发送统计事件，用于除支付外的自定义事件
     *
     * @param customEvent 自定事件
     * @param values      可空
     */
    public static void sendEvent(String customEvent, Bundle values) {
        EventManager.sendEvent(customEvent, values);
    }

    public static void sendAdjustEvent(String customEvent, Bundle values) {
        EventManager.sendAdjustEvent(customEvent, values);
    }

    public static void sendEvent(int eventId, Bundle values) {
        EventManager.sendEvent(eventId, values);
    }

    /**
     * The boxed Double is unboxed when passed to EventManager's double parameter, so a null price
     * throws NullPointerException here.
     */
    public static void logPurchase(String orderId, Double price, String currency) {
        EventManager.logPurchase(orderId, price, currency);
    }

    /**
     * Any exception, including a null orderInfo, falls back to "USD"; a null currency returned by
     * getCurrency is passed through unchanged.
     */
    public static String getCurrency(OrderInfo orderInfo) {

        try {
            return orderInfo.getCurrency();
        } catch (Exception e) {
        }
        return "USD";
    }

    public static void setProxyAppsFlyerConversionListener(OnProxyAppsFlyerConversionListener listener) {
        EventManager.setProxyAppsFlyerConversionListener(listener);
    }

    public static String getAppsflyerUID(Activity activity) {
        return EventManager.getAppsflyerUID(activity);
    }

    public static void getAppsflyerOneLinkUrl(Activity activity, Bundle bundle,
                                       final OnResultListener listener) {
        EventManager.getAppsflyerOneLinkUrl(activity, bundle, listener);
    }

    public static Bundle getAppsflyerOneLinkData(Activity activity) {
        return EventManager.getAppsflyerOneLinkData(activity);
    }

    /**
     * Stays null until setDisableEvent runs; isDisableEvent treats null as nothing disabled.
     */
    public static Bundle disableBundle;

    /**
     * Logging failures, such as keySet on a null bundle, are caught so the assignment always
     * happens; passing null therefore clears all disable switches.
     */
    public static void setDisableEvent(Bundle bundle) {

        try {
            Log.d("plugin.allData", "call setDisableEvent ");
            for (String key:bundle.keySet()) {
                Log.d("plugin.allData", "call setDisableEvent : Key=" + key + ", content=" + bundle.getBoolean(key));
            }
        } catch (Throwable t) {
            ErrorUtils.printExceptionInfo(t);
        }
        disableBundle = bundle;
    }

    /**
     * Returns the value of the first key in keySet order that matches ignoring case, or false when
     * none matches.
     */
    private static boolean getBooleanIgnoreCase(Bundle bundle, String key) {

        for(String mKey:bundle.keySet()){
            if(mKey.equalsIgnoreCase(key)){
                return bundle.getBoolean(mKey);
            }
        }
        return false;
    }

    /**
     * A key is disabled by its own true entry or by a true "market_all" entry; for example
     * {"MARKET_ALL": true} makes isDisableEvent("anything") return true.
     */
    public static boolean isDisableEvent(String key) {

        boolean eventDisable = disableBundle != null && getBooleanIgnoreCase(disableBundle, key);
        boolean disableAllConfig = disableBundle != null && getBooleanIgnoreCase(disableBundle, "market_all");
        boolean isDisable = eventDisable || disableAllConfig;
        Log.d("plugin.allData", "call isDisableEvent, type = " + key + ", isDisable:" + isDisable);
        return isDisable;
    }
}
