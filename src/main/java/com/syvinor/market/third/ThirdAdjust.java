/*
 * Sends purchases and events to Adjust. init stores the extras and starts Adjust with the app
 * token, logPurchase builds a revenue event from the stored purchase token, and sendEvent uses the
 * given name as the token. init must run before logPurchase, which reads the stored extras.
 */
package com.syvinor.market.third;

import android.content.Context;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.syvinor.market.global.Global;
import com.syvinor.market.utils.Logger;

import java.util.Map;

/**
 * Adjust. Its session pause and resume are registered by MarketSDK.LifecycleInit.
 */
public class ThirdAdjust extends BaseThird {

    /**
     * The config's extras, read again at each purchase for "adjust_purchase_token".
     */
    private Map<String, Object> extra;

    public ThirdAdjust(Context context) {
        super(context);
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.ADJUST;
    }

    @Override
    void init(Map<String, Object> extra) {
        try {
            this.extra = extra;
            // A debug config picks sandbox, otherwise production; the tests expect
            // environment=sandbox after setDebug(true).
            String environment = Global.getInstance().getConfig().isDebug()
                    ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
            Adjust.onCreate(new AdjustConfig(mContext, (String) extra.get("adjust_app_token"), environment));
        } catch (Exception e) {
            // Any failure here, such as no global config yet, is only logged, so init never
            // throws.
            Logger.d("ThirdAdjust init exception " + e.toString());
        }
    }

    @Override
    public void logPurchase(String orderId, double amount, String currency) {
        Logger.d("adjust logPurchase orderId:" + orderId + ",amount:" + amount + ",currency:" + currency);
        AdjustEvent event = new AdjustEvent((String) extra.get("adjust_purchase_token"));
        event.setRevenue(amount, currency);
        event.setOrderId(orderId);
        Adjust.trackEvent(event);
    }

    /**
     * The event name is Adjust's event token; the bundle's entries become callback parameters.
     */
    @Override
    public void sendEvent(String eventName, Bundle eventValues) {
        Logger.d("send adjust event: token=" + eventName);
        AdjustEvent event = new AdjustEvent(eventName);
        for (Map.Entry<String, Object> entry : toMap(eventValues).entrySet()) {
            // Values are stringified, so a bundle {level="3"} gives callback parameter level=3; a
            // null bundle adds none.
            event.addCallbackParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        Adjust.trackEvent(event);
    }

    @Override
    public void sendEvent(String eventName, Double valueToSum, Bundle eventValues) {
        // valueToSum is dropped.
        sendEvent(eventName, eventValues);
    }
}
