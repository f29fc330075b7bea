package com.syvinor.market.example;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.hu.plugin.data.all.DataSDK;
import com.hu.plugin.data.all.EventManager;
import com.syvinor.market.MarketSDK;
import com.syvinor.market.MkConfig;
import com.syvinor.market.third.ThirdChannel;
import com.syvinor.market.third.ThirdController;
import com.syvinor.market.third.interfaces.OnProxyAppsFlyerConversionListener;
import com.syvinor.market.third.interfaces.OnResultListener;
import com.ultrasdk.bean.OrderInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Map;

/**
 * A game's use of the library, run under Robolectric: `mvn -q test -Dtest=ExampleGame`. The
 * stand-ins' log lines show what each measurement SDK received. It asserts nothing and is no test.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void play() throws Exception {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();

        System.out.println("== config and version");
        MkConfig config = new MkConfig();
        config.setLog(true);
        config.setDebug(true);
        config.putThirdExtra("fb_app_id", "1234567890");
        config.putThirdExtra("google_app_id", "1:123:android:abc");
        config.putThirdExtra("adjust_app_token", "adjapptoken1");
        config.putThirdExtra("adjust_purchase_token", "purch1");
        config.putThirdExtra("af_dev_key", "afDevKey42");
        config.putThirdExtra("af_onelink_id", "Xy7q");
        config.putThirdExtra("appmetrica_api_key", "am-api-key");
        System.out.println("MarketSDK " + MarketSDK.getVersionDesc() + " (code " + MarketSDK.getVersionCode()
                + ", name " + MarketSDK.getVersionName() + ", date " + MarketSDK.getVersionDate() + ")");

        System.out.println("== init, first with a null config by mistake");
        // Only IllegalArgumentException is caught. Any other exception from the null config leaves
        // play and fails the run before the real init below.
        try {
            MarketSDK.init(app, null);
        } catch (IllegalArgumentException e) {
            System.out.println("refused: " + e.getMessage());
        }
        MarketSDK.init(app, config);
        System.out.println("kept config extras: " + MarketSDK.getConfig().getThirdConfig().keySet());
        // These are public static fields set by hand. The purchase and EventManager calls further
        // down pass DataSDK.thirdChannels as their channel list, so it must be set before them.
        DataSDK.thirdChannels = ThirdController.getThirdChannels(config);
        // org.json throws JSONException on malformed text. play declares throws Exception for
        // this.
        DataSDK.adjustEventJson = new JSONObject("{\"login\":\"abc1\"}");
        System.out.println("channels: " + DataSDK.thirdChannels);

        System.out.println("== the game opens from a link");
        // The three deep_link_* query parameters ride on the launch intent, which Robolectric
        // hands to the activity as getIntent().
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://game.example/open?deep_link_value=castle&deep_link_sub1=spring&deep_link_sub2=friend"));
        // Each controller step is followed by the matching MarketSDK call, as the activity's own
        // callbacks would make it. onCreate gets a null state, as on a fresh launch.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class, link).create();
        Activity activity = controller.get();
        MarketSDK.onCreate(activity, null);
        controller.start();
        MarketSDK.onStart(activity);
        controller.resume();
        MarketSDK.onResume(activity);

        System.out.println("== AppsFlyer");
        MarketSDK.setProxyAppsFlyerConversionListener(new OnProxyAppsFlyerConversionListener() {
            public void onConversionDataSuccess(Map<String, Object> data) {
                System.out.println("proxy conversion: " + data);
            }

            public void onConversionDataFail(String error) {
                System.out.println("proxy conversion failed: " + error);
            }

            public void onAppOpenAttribution(Map<String, String> data) {
                System.out.println("proxy app open: " + data);
            }

            public void onAttributionFailure(String error) {
                System.out.println("proxy attribution failure: " + error);
            }
        });
        // Asked once through MarketSDK here, and once more through DataSDK near the end, so the
        // two answers can be compared in the output.
        System.out.println("UID: " + MarketSDK.getAppsflyerUID(activity));
        System.out.println("deep link: " + MarketSDK.getAppsflyerOneLinkData(activity));
        Bundle invite = new Bundle();
        invite.putString("channel", "guild_chat");
        invite.putString("inviter", "player-42");
        // The answer comes only through the listener, as a URL or an error message, not as a
        // return value.
        MarketSDK.getAppsflyerOneLinkUrl(activity, invite, new OnResultListener() {
            public void onSuccess(String result) {
                System.out.println("OneLink URL: " + result);
            }

            public void onFail(String error) {
                System.out.println("OneLink failed: " + error);
            }
        });
        MarketSDK.setAppsflyerCustomerUserId("player-42");
        Bundle tutorial = new Bundle();
        tutorial.putString("step", "3");
        MarketSDK.sendAppsflyerEvent("af_tutorial_completion", tutorial);
        // Unlike the launch link, this one has no query parameters.
        MarketSDK.onNewIntent(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("https://game.example/open")));

        System.out.println("== events");
        Bundle shop = new Bundle();
        // _valueToSum is passed as the string "9.99", not as a number.
        shop.putString("_valueToSum", "9.99");
        shop.putString("item", "sword");
        MarketSDK.sendFacebookEvent("fb_mobile_add_to_cart", shop);
        MarketSDK.sendFacebookEvent("fb_mobile_level_achieved");
        MarketSDK.sendFacebookEvent("fb_mobile_spent_credits", 120.0);
        Bundle score = new Bundle();
        score.putString("value", "4.5");
        MarketSDK.sendFirebaseEvent("post_score", score);
        // This shows whether sendFirebaseEvent changed the caller's own Bundle. If the call
        // removed "value", get would return null and getClass would throw a NullPointerException,
        // ending play.
        System.out.println("firebase value is now a " + score.get("value").getClass().getSimpleName());
        Bundle level = new Bundle();
        level.putString("level", "12");
        MarketSDK.sendEvent("level_up", level,
                Arrays.asList(ThirdChannel.FACEBOOK, ThirdChannel.FIREBASE, ThirdChannel.APPSFLYER));
        // The same sendEvent takes an int id in place of a name, here with no Bundle at all.
        MarketSDK.sendEvent(1001, null, Arrays.asList(ThirdChannel.FIREBASE, ThirdChannel.APPMETRICA));
        MarketSDK.sendAdjustEvent("tut001", level);
        MarketSDK.sendAppMetricaEvent("boss_defeated", level);
        MarketSDK.sendUnifiedEvent("daily_login", null);

        System.out.println("== purchases, one of amount 0 to Facebook by mistake");
        MarketSDK.logPurchase("order-1", 4.99, "USD", DataSDK.thirdChannels);
        // An amount of 0 sent to one channel, named only Facebook.
        MarketSDK.logPurchase("order-2", 0, "USD", Arrays.asList(ThirdChannel.FACEBOOK));
        MarketSDK.trackRevenue("order-3", 19.99, "EUR");
        MarketSDK.trackRevenue(ThirdChannel.FACEBOOK, "order-4", 1.99, "EUR");
        // The flag is set on the game's config after init. order-4 and order-5 fall on either side
        // of it, so their Facebook log lines can be compared.
        config.putThirdExtra("fb_track_purchase_event", true);
        MarketSDK.trackRevenue(ThirdChannel.FACEBOOK, "order-5", 2.99, "EUR");

        System.out.println("== plug-in facade");
        DataSDK.sendEvent("tutorial_begin", null);
        DataSDK.sendEvent(2002, level);
        DataSDK.sendAdjustEvent("lvl012", level);
        DataSDK.logPurchase("order-6", 0.99, "GBP");
        OrderInfo order = new OrderInfo();
        order.setCurrency("JPY");
        // Prints one currency from an order and one with no order, to show the null case.
        System.out.println("currency: " + DataSDK.getCurrency(order) + ", without an order: " + DataSDK.getCurrency(null));
        Bundle disabled = new Bundle();
        disabled.putBoolean("Login", true);
        // The key is "Login", capitalised, while the queries below ask for "login" and "pay".
        DataSDK.setDisableEvent(disabled);
        System.out.println("login disabled: " + DataSDK.isDisableEvent("login") + ", pay disabled: " + DataSDK.isDisableEvent("pay"));
        // The Bundle changes after setDisableEvent has already received it. The next query shows
        // whether the facade reads it live or kept its own copy.
        disabled.putBoolean("market_all", true);
        System.out.println("with market_all, pay disabled: " + DataSDK.isDisableEvent("pay"));
        // Sent after login was marked disabled, with logout as the event that was not marked.
        EventManager.sendEvent("login", level, DataSDK.thirdChannels);
        EventManager.sendEvent("logout", null, DataSDK.thirdChannels);
        System.out.println("plug-in UID: " + DataSDK.getAppsflyerUID(activity)
                + ", deep link: " + DataSDK.getAppsflyerOneLinkData(activity));

        System.out.println("== the game closes");
        controller.pause();
        MarketSDK.onPause(activity);
        controller.stop();
        MarketSDK.onStop(activity);
        // A cancelled result with no data, and an empty permission result, the edge inputs of both
        // callbacks.
        MarketSDK.onActivityResult(activity, 1, Activity.RESULT_CANCELED, null);
        MarketSDK.onRequestPermissionsResult(activity, 2, new String[0], new int[0]);
        MarketSDK.onRestart(activity);
        controller.destroy();
        MarketSDK.onDestroy(activity);
        // The kept config is a shallow clone: it shares the extras that reset clears.
        MkConfig kept = MarketSDK.getConfig();
        // reset runs after kept was taken, so the print shows what reset did to the game's config
        // and to the config the SDK holds.
        config.reset();
        System.out.println("after reset, log is " + config.isLog() + " and the kept config has " + kept.getThirdConfig().size() + " extras");
    }
}
