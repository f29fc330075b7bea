/*
 * Routes analytics events and purchases to MarketSDK along with the list of channels that should
 * receive them. The two-argument sendEvent overloads and the three-argument logPurchase read
 * DataSDK.thirdChannels and do nothing beyond a log line when it is null or empty. Purchases skip
 * channels tagged MODEL_FACEBOOK or MODEL_FIREBASE. The three-argument sendEvent splits
 * ThirdChannel.ADJUST from the other channels and sends it a name looked up in
 * DataSDK.adjustEventJson.
 */
package com.hu.plugin.data.all;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.syvinor.market.MarketSDK;
import com.syvinor.market.third.ThirdChannel;
import com.syvinor.market.third.interfaces.OnProxyAppsFlyerConversionListener;
import com.syvinor.market.third.interfaces.OnResultListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EventManager {
    /**
     * 发送统计事件，用于除支付外的自定义事件
     *
     * @param customEvent 自定义事件
     * @param values      可空
     */
    public static void sendEvent(String customEvent, Bundle values) {
        // Null means channels were never configured, logged at debug level; an empty list is
        // logged as an error instead.
        if (DataSDK.thirdChannels == null) {
            Log.d("plugin.allData", "call EventManager, sendEvent .string.DataSDK.thirdChannels..is...null");
            return;
        }
        Log.d("plugin.allData", "customEvent: " + customEvent + ",values:" + values);
        if (DataSDK.thirdChannels.size() > 0) {
            MarketSDK.sendEvent(customEvent, values, DataSDK.thirdChannels);
        } else {
            Log.e("plugin.allData", "no platform");
        }
    }

    /**
     * Ignores DataSDK.thirdChannels and the adjustEventJson mapping, sending customEvent unchanged
     * to ADJUST alone.
     */
    public static void sendAdjustEvent(String customEvent, Bundle values) {
        List<ThirdChannel> listAdjust = new ArrayList<>();
        listAdjust.add(ThirdChannel.ADJUST);
        MarketSDK.sendEvent(customEvent,values, listAdjust);
    }

    public static void sendEvent(int eventId, Bundle values) {
        if (DataSDK.thirdChannels == null) {
            Log.d("plugin.allData", "call EventManager, sendEvent .int.DataSDK.thirdChannels..is...null");
            return;
        }
        Log.d("plugin.allData", "eventId: " + eventId + ",values:" + values);
        if (DataSDK.thirdChannels.size() > 0) {
            MarketSDK.sendEvent(eventId, values, DataSDK.thirdChannels);
        } else {
            Log.e("plugin.allData", "no platform");
        }
    }



    public static void logPurchase(String orderId, double price, String currency) {
        if (DataSDK.thirdChannels == null) {
            Log.d("plugin.allData", "call EventManager, logPurchase ..DataSDK.thirdChannels..is...null");
            return;
        }
        Log.d("plugin.allData", "logPurchase: " + orderId + "," + price + "," + currency);
        if (DataSDK.thirdChannels.size() > 0) {
            logPurchase(orderId, price, currency, DataSDK.thirdChannels);
        } else {
            Log.e("plugin.allData", "no platform");
        }
    }

    /**
     * Works on a copy so that removing entries never changes the caller's list, which is often
     * DataSDK.thirdChannels itself.
     */
    public static void logPurchase(String orderId, double price, String currency, List<ThirdChannel> thirdChannels) {
        if(null == thirdChannels){
            Log.d("plugin.allData", "call EventManager, logPurchase ..thirdChannels..is...null");
            return;
        }
        try {
            List<ThirdChannel> channels = new ArrayList<>(thirdChannels);
            Iterator<ThirdChannel> iterator = channels.iterator();
            while (iterator.hasNext()) {
                ThirdChannel channel = iterator.next();
                if (channel.getTag().equals(DataSDK.MarketModel.MODEL_FACEBOOK)||channel.getTag().equals(DataSDK.MarketModel.MODEL_FIREBASE)) {
                    // Iterator.remove is used because removing through the list during the loop
                    // would throw ConcurrentModificationException.
                    iterator.remove();
                }
            }
            // Example: channels tagged "facebook", "adjust" and "appsflyer" leave two to forward;
            // if all are filtered out, nothing is sent.
            if(channels.size()>0){
                for (ThirdChannel thirdChannel : channels) {
                    Log.d("plugin.allData", "call EventManager, logPurchase ..thirdChannel enable : " + thirdChannel.getTag());
                }

                MarketSDK.logPurchase(orderId, price, currency, channels);
            }else{
                Log.d("plugin.allData", "call EventManager, logPurchase ..thirdChannels..is...0");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public static void sendEvent(String customEvent, Bundle values, List<ThirdChannel> thirdChannels) {
        if(null == thirdChannels){
            Log.d("plugin.allData", "call EventManager, sendEvent ..thirdChannels..is...null");
            return;
        }

        // Without ADJUST the list goes to MarketSDK as given, with the original event name.
        if(!thirdChannels.contains(ThirdChannel.ADJUST)){
            Log.d("plugin.allData", "call EventManager, sendEvent .not .contains adjust");
            MarketSDK.sendEvent(customEvent,values, thirdChannels);
            return;
        }else {
            Log.d("plugin.allData", "call EventManager, sendEvent ..contains adjust");
        }
        // The non-ADJUST channels are sent the event even when that list ends up empty.
        List<ThirdChannel> channelList = new ArrayList<>();
        for (ThirdChannel thirdChannel : thirdChannels) {
            if(!thirdChannel.equals(ThirdChannel.ADJUST)){
                channelList.add(thirdChannel);
            }
        }
        Log.d("plugin.allData", "call EventManager, sendEvent ..with adjust");
        MarketSDK.sendEvent(customEvent,values,channelList);
        String valAdjust = "";
        // A null adjustEventJson or a missing key throws, leaving valAdjust empty so ADJUST
        // receives nothing; for example {"level_up":"token_a"} sends "token_a" to ADJUST for
        // level_up.
        try {
            valAdjust = DataSDK.adjustEventJson.getString(customEvent);
        }catch (Exception e){

        }
        Log.d("plugin.allData", "call EventManager, sendEvent ..adjustKey:"+valAdjust);
        if(!TextUtils.isEmpty(valAdjust)){
            // The list is reused to hold only ADJUST for the mapped name.
            channelList.clear();
            channelList.add(ThirdChannel.ADJUST);
            Log.d("plugin.allData", "call EventManager, sendEvent ..adjust .. start");
            MarketSDK.sendEvent(valAdjust,values, channelList);
        }
    }

    /**
     * This and the three methods below pass straight through to MarketSDK and, unlike the event
     * methods, do not check DataSDK.thirdChannels.
     */
    public static void setProxyAppsFlyerConversionListener(OnProxyAppsFlyerConversionListener listener) {
        MarketSDK.setProxyAppsFlyerConversionListener(listener);
    }

    public static String getAppsflyerUID(Activity activity) {
        return MarketSDK.getAppsflyerUID(activity);
    }

    public static void getAppsflyerOneLinkUrl(Activity activity, Bundle bundle,
                                              final OnResultListener listener) {
        MarketSDK.getAppsflyerOneLinkUrl(activity, bundle, listener);
    }

    public static Bundle getAppsflyerOneLinkData(Activity activity) {
        return MarketSDK.getAppsflyerOneLinkData(activity);
    }
}
