/*
 * Static entry point the host app uses to set up and drive several analytics and attribution
 * channels. init must run first. It clones the caller's MkConfig into mConfig and stores it, along
 * with the context and application, in Global. It then starts ThirdController with the channels
 * derived from the config and registers lifecycle callbacks. The activity forwarders and the
 * event, purchase and revenue methods hand their work to ThirdController, with most send methods
 * picking a fixed one-channel list. AppsFlyer conversion results buffered in ThirdAppsflyer are
 * replayed to a proxy listener once one is set.
 */
package com.syvinor.market;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.appsflyer.AppsFlyerLib;
import com.syvinor.market.global.Global;
import com.syvinor.market.third.ThirdAppsflyer;
import com.syvinor.market.third.ThirdChannel;
import com.syvinor.market.third.ThirdController;
import com.syvinor.market.third.interfaces.OnProxyAppsFlyerConversionListener;
import com.syvinor.market.third.interfaces.OnResultListener;
import com.syvinor.market.utils.Asserts;
import com.syvinor.market.utils.CommonUtils;
import com.syvinor.market.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MarketSDK {

    /**
     * Starts as an empty config, so methods that read it before init see no extras; init replaces
     * it with a clone of the caller's config.
     */
    private static MkConfig mConfig = new MkConfig();

    /**
     * Set only through setProxyAppsFlyerConversionListener and stays null until a non-null
     * listener is given.
     */
    private static OnProxyAppsFlyerConversionListener proxyAppsFlyerConversionListener;

    /**
     * The registered callbacks fire for every Activity in the app; only pause and resume do work,
     * and the rest are empty. Any exception during registration is printed and not rethrown.
     */
    public static void LifecycleInit(Application app, final List<ThirdChannel> thirdChannels) {
        try {
            // Application lifecycle callbacks exist only from API 14, so on older devices nothing
            // is registered and Adjust gets no pause or resume from here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

                    @Override
                    public void onActivityPaused(Activity activity) {
                        // The break makes Adjust.onPause run at most once per pause even if ADJUST
                        // appears more than once in the list; with no ADJUST entry nothing
                        // happens.
                        for (ThirdChannel channel : thirdChannels) {
                            if (channel == ThirdChannel.ADJUST) {
                                Logger.d("adjust...onActivityPaused");
                                Adjust.onPause();
                                break;
                            }
                        }
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        for (ThirdChannel channel : thirdChannels) {
                            if (channel == ThirdChannel.ADJUST) {
                                Logger.d("adjust...onActivityResumed");
                                Adjust.onResume();
                                break;
                            }
                        }
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                    }

                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                    }

                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only logs a missing af_dev_key or fb_app_id; it never throws or stops the caller, so sends
     * go ahead with incomplete config.
     */
    private static void checkValidataConfig(MkConfig config) {
        Object cfgKey = config.getThirdExtra("af_dev_key");
        if (cfgKey == null) {
            Logger.d("no config [AF_DEV_KEY] param");
        }

        cfgKey = config.getThirdExtra("fb_app_id");
        if (cfgKey == null) {
            Logger.d("no config [FB_APP_ID] param");
        }
    }

    /**
     * Returns whatever ThirdController holds for the APPSFLYER channel, which may be null, after
     * logging the deep_link_value key and the two sub keys.
     */
    public static Bundle getAppsflyerOneLinkData(Activity activity) {
        Bundle bundle = ThirdController.getData(activity, ThirdChannel.APPSFLYER);
        if (bundle != null) {
            Logger.d("DEEP_LINK_VALUE:" + bundle.getString("deep_link_value"));
            Logger.d("DEEP_LINK_SUB1:" + bundle.getString("deep_link_sub1"));
            Logger.d("DEEP_LINK_SUB2:" + bundle.getString("deep_link_sub2"));
        } else {
            Logger.d("DEEP_LINK_BUNDLE IS NULL");
        }
        return bundle;
    }

    public static void getAppsflyerOneLinkUrl(Activity activity, Bundle bundle, OnResultListener onResultListener) {
        ThirdController.getUrl(activity, ThirdChannel.APPSFLYER, bundle, onResultListener);
    }

    /**
     * Queries the AppsFlyer library directly, bypassing ThirdController and the configured channel
     * list.
     */
    public static String getAppsflyerUID(Activity activity) {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(activity);
    }

    public static MkConfig getConfig() {
        return mConfig;
    }

    public static OnProxyAppsFlyerConversionListener getProxyAppsFlyerConversionListener() {
        return proxyAppsFlyerConversionListener;
    }

    public static int getVersionCode() {
        return 124;
    }

    public static String getVersionDate() {
        return "20221130";
    }

    public static String getVersionDesc() {
        return "v1.2.4-20221130";
    }

    public static String getVersionName() {
        return "1.2.4";
    }

    /**
     * Order matters. The log flag is set before Logger.init and the config check, so their logging
     * follows config.isLog(). Channels are read from the caller's config before cloning, and
     * ThirdController.init receives the stored clone. Calling init again replaces mConfig and
     * registers another set of lifecycle callbacks.
     */
    public static void init(Application app, MkConfig config) {

        Asserts.notNull(app, "application");
        Asserts.notNull(config, "config");

        Context context = app.getApplicationContext();
        MkSDKConfig.LOG = config.isLog();
        Logger.init(context);
        checkValidataConfig(config);
        List<ThirdChannel> thirdChannels = ThirdController.getThirdChannels(config);
        // The clone shares its thirdConfig map with the caller's object (see MkConfig.clone), so
        // extras the caller changes later are visible through getConfig.
        mConfig = (MkConfig) config.clone();
        Global.getInstance().setConfig(mConfig);
        Global.getInstance().setContext(context);
        Global.getInstance().setApplication(app);
        ThirdController.init(context, mConfig, thirdChannels);
        LifecycleInit(app, thirdChannels);
    }

    /**
     * Catches Throwable, not just Exception as trackRevenue does, so errors raised by the channel
     * code are also printed and swallowed.
     */
    public static void logPurchase(String orderId, double amount, String currency, List<ThirdChannel> thirdChannels) {
        try {
            Logger.d("logPurchase...amount:" + amount + ", orderId:" + orderId + ",currency:" + currency);
            ThirdController.logPurchaseThird(orderId, amount, currency, thirdChannels);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * These forwarders pass straight to ThirdController; the host activity must call them itself,
     * separately from the Adjust callbacks registered in LifecycleInit.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ThirdController.onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        ThirdController.onCreate(activity, savedInstanceState);
    }

    public static void onDestroy(Activity activity) {
        ThirdController.onDestroy(activity);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        ThirdController.onNewIntent(activity, intent);
    }

    public static void onPause(Activity activity) {
        ThirdController.onPause(activity);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        ThirdController.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public static void onRestart(Activity activity) {
        ThirdController.onRestart(activity);
    }

    public static void onResume(Activity activity) {
        ThirdController.onResume(activity);
    }

    public static void onStart(Activity activity) {
        ThirdController.onStart(activity);
    }

    public static void onStop(Activity activity) {
        ThirdController.onStop(activity);
    }

    /**
     * Builds a one-element list so ThirdController sends only to ADJUST; the APPMETRICA,
     * APPSFLYER, FIREBASE and UNIFIED senders below follow the same pattern.
     */
    public static void sendAdjustEvent(String event, Bundle bundle) {
        checkValidataConfig(mConfig);
        List<ThirdChannel> thirdChannels = new ArrayList<>();
        thirdChannels.add(ThirdChannel.ADJUST);
        ThirdController.sendEventThird(event, bundle, thirdChannels);
    }

    public static void sendAppMetricaEvent(String event, Bundle bundle) {
        checkValidataConfig(mConfig);
        List<ThirdChannel> thirdChannels = new ArrayList<>();
        thirdChannels.add(ThirdChannel.APPMETRICA);
        ThirdController.sendEventThird(event, bundle, thirdChannels);
    }

    public static void sendAppsflyerEvent(String event, Bundle bundle) {
        checkValidataConfig(mConfig);
        List<ThirdChannel> thirdChannels = new ArrayList<>();
        thirdChannels.add(ThirdChannel.APPSFLYER);
        ThirdController.sendEventThird(event, bundle, thirdChannels);
    }

    /**
     * The int event becomes its decimal string (for example, 42 becomes "42") and then takes the
     * same path as the String overload.
     */
    public static void sendEvent(int event, Bundle bundle, List<ThirdChannel> thirdChannels) {
        checkValidataConfig(mConfig);
        Logger.d("sendEvent...int event:" + event);
        ThirdController.sendEventThird(String.valueOf(event), bundle, thirdChannels);
    }

    public static void sendEvent(String event, Bundle bundle, List<ThirdChannel> thirdChannels) {
        checkValidataConfig(mConfig);
        Logger.d("sendEvent...string event:" + event);
        ThirdController.sendEventThird(event, bundle, thirdChannels);
    }

    /**
     * The shorter overloads pass null for whatever they lack; the double overload is autoboxed to
     * Double, so the three-argument form sees a null valueToSum exactly when no sum was given.
     */
    public static void sendFacebookEvent(String event) {
        sendFacebookEvent(event, null, null);
    }

    public static void sendFacebookEvent(String event, double valueToSum) {
        sendFacebookEvent(event, valueToSum, null);
    }

    public static void sendFacebookEvent(String event, Bundle bundle) {
        sendFacebookEvent(event, null, bundle);
    }

    /**
     * Facebook goes through a separate ThirdController overload that takes the channel and an
     * optional sum instead of a channel list.
     */
    public static void sendFacebookEvent(String event, Double valueToSum, Bundle bundle) {
        checkValidataConfig(mConfig);
        ThirdController.sendEventThird(ThirdChannel.FACEBOOK, event, valueToSum, bundle);
    }

    public static void sendFirebaseEvent(String event, Bundle bundle) {
        checkValidataConfig(mConfig);
        List<ThirdChannel> thirdChannels = new ArrayList<>();
        thirdChannels.add(ThirdChannel.FIREBASE);
        ThirdController.sendEventThird(event, bundle, thirdChannels);
    }

    public static void sendUnifiedEvent(String event, Bundle bundle) {
        checkValidataConfig(mConfig);
        List<ThirdChannel> thirdChannels = new ArrayList<>();
        thirdChannels.add(ThirdChannel.UNIFIED);
        ThirdController.sendEventThird(event, bundle, thirdChannels);
    }

    public static void setAppsflyerCustomerUserId(String customerUserId) {
        AppsFlyerLib.getInstance().setCustomerUserId(customerUserId);
    }

    /**
     * A null listener is ignored and the previous one is kept. Otherwise buffered AppsFlyer
     * callbacks are replayed grouped by kind (conversion success, conversion failure, app-open
     * attribution, attribution failure) rather than in their interleaved arrival order. All four
     * buffers are then cleared, so a later listener does not receive them again.
     */
    public static void setProxyAppsFlyerConversionListener(OnProxyAppsFlyerConversionListener listener) {
        if (listener == null) {
            return;
        }
        proxyAppsFlyerConversionListener = listener;
        for (Map<String, Object> conversionData : ThirdAppsflyer.onConversionDataSuccessList) {
            proxyAppsFlyerConversionListener.onConversionDataSuccess(conversionData);
        }
        for (String error : ThirdAppsflyer.onConversionDataFailList) {
            proxyAppsFlyerConversionListener.onConversionDataFail(error);
        }
        for (Map<String, String> attributionData : ThirdAppsflyer.onAppOpenAttributionList) {
            proxyAppsFlyerConversionListener.onAppOpenAttribution(attributionData);
        }
        for (String error : ThirdAppsflyer.onAttributionFailureList) {
            proxyAppsFlyerConversionListener.onAttributionFailure(error);
        }
        ThirdAppsflyer.onConversionDataSuccessList.clear();
        ThirdAppsflyer.onConversionDataFailList.clear();
        ThirdAppsflyer.onAppOpenAttributionList.clear();
        ThirdAppsflyer.onAttributionFailureList.clear();
    }

    /**
     * FACEBOOK is matched by its int value. A Facebook purchase is logged only when
     * CommonUtils.isFbTrackPurchaseEvent() is true, and the early return keeps it from being
     * logged again below. Any other channel is logged unconditionally.
     */
    public static void trackRevenue(ThirdChannel thirdChannel, String orderId, double amount, String currency) {
        try {
            if (thirdChannel.getValueInt() == ThirdChannel.FACEBOOK.getValueInt()) {
                if (CommonUtils.isFbTrackPurchaseEvent()) {
                    ThirdController.logPurchase(ThirdChannel.FACEBOOK, orderId, amount, currency);
                }
                return;
            }
            ThirdController.logPurchase(thirdChannel, orderId, amount, currency);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs to APPSFLYER, ADJUST, FACEBOOK (only if CommonUtils allows) and FIREBASE in that order
     * inside one try, so an exception from one channel keeps the later ones from being logged.
     */
    public static void trackRevenue(String orderId, double amount, String currency) {
        try {
            ThirdController.logPurchase(ThirdChannel.APPSFLYER, orderId, amount, currency);
            ThirdController.logPurchase(ThirdChannel.ADJUST, orderId, amount, currency);
            if (CommonUtils.isFbTrackPurchaseEvent()) {
                ThirdController.logPurchase(ThirdChannel.FACEBOOK, orderId, amount, currency);
            }
            ThirdController.logPurchase(ThirdChannel.FIREBASE, orderId, amount, currency);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
