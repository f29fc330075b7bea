/*
 * Reports to AppMetrica: init activates it with the appmetrica_api_key extra, and purchases and
 * events become reportEvent calls with map attributes.
 */
package com.syvinor.market.third;

import android.content.Context;
import android.os.Bundle;

import com.syvinor.market.utils.Logger;

import java.util.Map;

import io.appmetrica.analytics.AppMetrica;
import io.appmetrica.analytics.AppMetricaConfig;

/**
 * AppMetrica
 */
public class ThirdAppMetrica extends BaseThird {

    public ThirdAppMetrica(Context context) {
        super(context);
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.APPMETRICA;
    }

    @Override
    void init(Map<String, Object> extra) {
        try {
            String apiKey = (String) extra.get("appmetrica_api_key");
            // A non-string key throws ClassCastException at the cast above; like any failure here
            // it is only logged.
            AppMetrica.activate(mContext, AppMetricaConfig.newConfigBuilder(apiKey).build());
        } catch (Exception e) {
            Logger.d("ThirdAppMetrica init exception " + e.toString());
        }
    }

    @Override
    public void logPurchase(String orderId, double amount, String currency) {
        Logger.d("appmetrica logPurchase orderId:" + orderId + ",amount:" + amount + ",currency:" + currency);
        // Same event name and keys as the AppsFlyer purchase, e.g. af_revenue=4.99,
        // af_currency=USD, af_order_id=o-1.
        AppMetrica.reportEvent("af_purchase", purchaseValues(orderId, amount, currency));
    }

    @Override
    public void sendEvent(String eventName, Bundle eventValues) {
        Logger.d("send appmetrica event: eventname=" + eventName);
        // A null bundle reports an empty attribute map.
        AppMetrica.reportEvent(eventName, toMap(eventValues));
    }

    @Override
    public void sendEvent(String eventName, Double valueToSum, Bundle eventValues) {
        sendEvent(eventName, eventValues);
    }
}
