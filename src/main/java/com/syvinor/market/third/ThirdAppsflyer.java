/*
 * Connects the game to AppsFlyer. init registers a conversion listener and starts the library, and
 * activity onCreate and onNewIntent pass any opening link on for attribution. The listener's
 * answers either go to the game's proxy listener or wait in static lists. The last app-open
 * attribution is also kept as a Bundle for getData, and getUrl builds an invite link whose outcome
 * arrives through an OnResultListener. The static lists are shared by every instance, and init
 * does not clear them.
 */
package com.syvinor.market.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.share.LinkGenerator;
import com.appsflyer.share.ShareInviteHelper;
import com.syvinor.market.MarketSDK;
import com.syvinor.market.third.interfaces.OnProxyAppsFlyerConversionListener;
import com.syvinor.market.third.interfaces.OnResultListener;
import com.syvinor.market.utils.Logger;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * AppsFlyer
 */
public class ThirdAppsflyer extends BaseThird {

    /**
     * Conversion callbacks that came before the game set its proxy listener. MarketSDK replays
     * and clears them when the listener is set.
     */
    public static List<Map<String, Object>> onConversionDataSuccessList = new ArrayList<>();
    /**
     * Failure, app-open and attribution-failure callbacks are buffered the same way, one list per
     * callback kind, in arrival order.
     */
    public static List<String> onConversionDataFailList = new ArrayList<>();
    public static List<Map<String, String>> onAppOpenAttributionList = new ArrayList<>();
    public static List<String> onAttributionFailureList = new ArrayList<>();

    /**
     * The deep-link data of the last app-open attribution, as getData returns it.
     */
    private Bundle deepLinkData;

    public ThirdAppsflyer(Context context) {
        super(context);
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.APPSFLYER;
    }

    @Override
    void init(Map<String, Object> extra) {
        try {
            AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();
            // The conversion listener is handed over here, before start; start comes last, after
            // the OneLink id is set.
            appsFlyer.init((String) extra.get("af_dev_key"), new ConversionListener(), mContext);
            // The OneLink template id used by getUrl's invite links; the tests expect getUrl to
            // fail when this extra is absent.
            appsFlyer.setAppInviteOneLink((String) extra.get("af_onelink_id"));
            appsFlyer.start(mContext);
        } catch (Exception e) {
            Logger.d("ThirdAppsflyer init exception " + e.toString());
        }
    }

    @Override
    public Bundle getData(Activity context) {
        // Null until an app-open attribution arrives; each later one replaces it.
        return deepLinkData;
    }

    @Override
    public void getUrl(Activity context, Bundle params, final OnResultListener listener) {
        LinkGenerator linkGenerator = ShareInviteHelper.generateInviteUrl(context);
        for (Map.Entry<String, Object> entry : toMap(params).entrySet()) {
            // Every bundle value is stringified into a link parameter, e.g. room=7; a null bundle
            // adds none.
            linkGenerator.addParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        linkGenerator.generateLink(context, new LinkGenerator.ResponseListener() {
            @Override
            public void onResponse(String url) {
                Logger.d("appsflyer onelink url:" + url);
                // The listener must be non-null, because both branches call it without a check.
                listener.onSuccess(url);
            }

            @Override
            public void onResponseError(String error) {
                Logger.e("appsflyer onelink error:" + error);
                listener.onFail(error);
            }
        });
    }

    @Override
    public void logPurchase(String orderId, double amount, String currency) {
        Logger.d("appsflyer logPurchase orderId:" + orderId + ",amount:" + amount + ",currency:" + currency);
        AppsFlyerLib.getInstance().logEvent(mContext, "af_purchase", purchaseValues(orderId, amount, currency));
    }

    @Override
    public void onCreate(Activity context, Bundle savedInstanceState) {
        // A cold start's link comes from the intent that launched the activity.
        performOnAppAttribution(context.getIntent());
    }

    @Override
    public void onNewIntent(Activity context, Intent intent) {
        // A warm start's link arrives as the new intent instead.
        performOnAppAttribution(intent);
    }

    /**
     * A link that opened the game goes to AppsFlyer, which answers through the conversion
     * listener.
     */
    private void performOnAppAttribution(Intent intent) {
        // A null intent, or one without data, sends nothing.
        Uri link = intent == null ? null : intent.getData();
        if (link != null) {
            Logger.d("appsflyer performOnAppAttribution:" + link);
            // AppsFlyer takes a java.net.URI, so the Android Uri is parsed again from its string
            // form.
            AppsFlyerLib.getInstance().performOnAppAttribution(mContext, URI.create(link.toString()));
        }
    }

    @Override
    public void sendEvent(String eventName, Bundle eventValues) {
        Logger.d("send appsflyer event: eventname=" + eventName);
        AppsFlyerLib.getInstance().logEvent(mContext, eventName, toMap(eventValues));
    }

    @Override
    public void sendEvent(String eventName, Double valueToSum, Bundle eventValues) {
        sendEvent(eventName, eventValues);
    }

    /**
     * Hands each callback to the game's proxy listener once it is set, and buffers it until then.
     */
    private class ConversionListener implements AppsFlyerConversionListener {

        @Override
        public void onConversionDataSuccess(Map<String, Object> conversionData) {
            OnProxyAppsFlyerConversionListener proxy = MarketSDK.getProxyAppsFlyerConversionListener();
            if (proxy != null) {
                proxy.onConversionDataSuccess(conversionData);
            } else {
                onConversionDataSuccessList.add(conversionData);
            }
        }

        @Override
        public void onConversionDataFail(String error) {
            OnProxyAppsFlyerConversionListener proxy = MarketSDK.getProxyAppsFlyerConversionListener();
            if (proxy != null) {
                proxy.onConversionDataFail(error);
            } else {
                onConversionDataFailList.add(error);
            }
        }

        @Override
        public void onAppOpenAttribution(Map<String, String> attributionData) {
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> entry : attributionData.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            // The Bundle copy is stored before the proxy check, so getData sees the attribution
            // whether or not a proxy is set.
            deepLinkData = bundle;
            OnProxyAppsFlyerConversionListener proxy = MarketSDK.getProxyAppsFlyerConversionListener();
            if (proxy != null) {
                proxy.onAppOpenAttribution(attributionData);
            } else {
                // The original map is buffered, not the Bundle copy.
                onAppOpenAttributionList.add(attributionData);
            }
        }

        @Override
        public void onAttributionFailure(String error) {
            OnProxyAppsFlyerConversionListener proxy = MarketSDK.getProxyAppsFlyerConversionListener();
            if (proxy != null) {
                proxy.onAttributionFailure(error);
            } else {
                onAttributionFailureList.add(error);
            }
        }
    }
}
