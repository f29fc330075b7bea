/*
 * A fan-out channel with no SDK of its own. It forwards each purchase and event to the
 * controller's other live channels, and each of those sends it on in its own way.
 */
package com.syvinor.market.third;

import android.content.Context;
import android.os.Bundle;

import com.syvinor.market.third.interfaces.IThird;
import com.syvinor.market.utils.Logger;

import java.util.Map;

/**
 * Hands each event and purchase on to every other live channel.
 */
public class ThirdUnified extends BaseThird {

    public ThirdUnified(Context context) {
        super(context);
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.UNIFIED;
    }

    /**
     * Nothing to set up, and ThirdChannel gives it no config keys.
     */
    @Override
    void init(Map<String, Object> extra) {
    }

    @Override
    public void logPurchase(String orderId, double amount, String currency) {
        for (IThird third : ThirdController.getThirds()) {
            // Skipping itself matters once it is live: calling its own method would recurse
            // without end.
            if (third != null && third != this) {
                Logger.d("unified logPurchase to " + third.getChannel().getTag());
                third.logPurchase(orderId, amount, currency);
            }
        }
    }

    @Override
    public void sendEvent(String eventName, Bundle eventValues) {
        for (IThird third : ThirdController.getThirds()) {
            if (third != null && third != this) {
                Logger.d("unified sendEvent " + eventName + " to " + third.getChannel().getTag());
                third.sendEvent(eventName, eventValues);
            }
        }
    }

    @Override
    public void sendEvent(String eventName, Double valueToSum, Bundle eventValues) {
        // valueToSum is dropped, as in the Adjust, AppsFlyer and AppMetrica channels.
        sendEvent(eventName, eventValues);
    }
}
