/*
 * Checks MarketSDK end to end against the channels MarketTestBase configures. It covers init's
 * validation and channel selection, forwarding of lifecycle calls, event and purchase routing per
 * channel, and the unified fan-out. It also covers Facebook and Firebase value parsing, the
 * trackRevenue Facebook flag, config cloning and version strings. Assertions read each library's
 * recorded log text.
 */
package com.syvinor.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.syvinor.market.global.Global;
import com.syvinor.market.third.ThirdChannel;
import com.syvinor.market.third.ThirdController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

public class MarketSDKTest extends MarketTestBase {

    /**
     * The five configured channels in ThirdChannel order; UNIFIED is absent because it has no
     * config keys.
     */
    private static final List<ThirdChannel> ALL = Arrays.asList(ThirdChannel.FACEBOOK, ThirdChannel.FIREBASE,
            ThirdChannel.ADJUST, ThirdChannel.APPSFLYER, ThirdChannel.APPMETRICA);

    @Test
    public void initStartsEveryConfiguredChannelAndKeepsItsState() {
        // Debug is set before init, so Adjust is expected to start in the sandbox environment.
        config.setDebug(true);
        MarketSDK.init(app, config);

        assertEquals(ALL, ThirdController.getThirdChannels(config));
        // Init stores the very application object, and the kept config is the one Global holds.
        assertSame(app, Global.getInstance().getApplication());
        assertSame(MarketSDK.getConfig(), Global.getInstance().getConfig());
        assertTrue(logs("FacebookSdk").contains("activateApp"));
        assertTrue(logs("Adjust").contains("started app token=adj-token environment=sandbox"));
        assertTrue(logs("AppsFlyer").contains("init dev key=af-key"));
        assertTrue(logs("AppMetrica").contains("activated API key=am-key"));
    }

    @Test
    public void initRefusesNullAppOrConfig() {
        try {
            // Each null argument is expected to raise IllegalArgumentException with a message that
            // names that argument.
            MarketSDK.init(null, config);
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains("application"));
        }
        try {
            MarketSDK.init(app, null);
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains("config"));
        }
    }

    @Test
    public void channelMissingItsKeyIsLeftOut() {
        // A removed key and a key mapped to null both leave the channel out: Firebase and
        // AppMetrica drop, and the other three keep their order.
        config.getThirdConfig().remove("google_app_id");
        config.putThirdExtra("appmetrica_api_key", null);

        assertEquals(Arrays.asList(ThirdChannel.FACEBOOK, ThirdChannel.ADJUST, ThirdChannel.APPSFLYER),
                ThirdController.getThirdChannels(config));
    }

    @Test
    public void lifecycleReachesChannelsAndAdjustSessions() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://game.test/open?deep_link_value=castle"));
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class, link).create();
        Activity activity = controller.get();
        // The host forwards lifecycle calls by hand, alongside the Robolectric controller's own
        // ones.
        MarketSDK.onCreate(activity, null);
        controller.start().resume();
        MarketSDK.onStart(activity);
        MarketSDK.onResume(activity);
        // The new intent carries a second link, so AppsFlyer is expected to see both castle and
        // tower.
        MarketSDK.onNewIntent(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("https://game.test/open?deep_link_value=tower")));
        MarketSDK.onActivityResult(activity, 1, Activity.RESULT_OK, null);
        MarketSDK.onRequestPermissionsResult(activity, 2, new String[0], new int[0]);
        controller.pause().stop();
        MarketSDK.onPause(activity);
        MarketSDK.onStop(activity);
        MarketSDK.onRestart(activity);
        MarketSDK.onDestroy(activity);

        String appsFlyer = logs("AppsFlyer");
        assertTrue(appsFlyer.contains("deep_link_value=castle"));
        assertTrue(appsFlyer.contains("deep_link_value=tower"));
        // The Adjust log holds exactly one resume followed by one pause, and nothing from the
        // other forwarded calls.
        assertEquals("session resumed\nsession paused", logs("Adjust"));
    }

    @Test
    public void eventsReachTheChannelsNamed() {
        Bundle values = new Bundle();
        values.putString("level", "3");
        // One event goes to all five: Facebook keeps the Bundle, Adjust stringifies it as callback
        // params, and AppsFlyer as values.
        MarketSDK.sendEvent("level_up", values, ALL);
        // A numeric name reaches Firebase as the text 7.
        MarketSDK.sendEvent(7, null, Arrays.asList(ThirdChannel.FIREBASE));
        MarketSDK.sendAdjustEvent("adj-evt", values);
        MarketSDK.sendAppsflyerEvent("af_tutorial", null);
        // A null bundle reaches AppsFlyer as empty values {}.
        MarketSDK.sendAppMetricaEvent("am_event", values);

        assertTrue(logs("FacebookSdk").contains("logEvent level_up params=Bundle[{level=3}]"));
        assertTrue(logs("FirebaseAnalytics").contains("logEvent level_up"));
        assertTrue(logs("FirebaseAnalytics").contains("logEvent 7 params=null"));
        assertTrue(logs("Adjust").contains("trackEvent level_up callback={level=3}"));
        assertTrue(logs("Adjust").contains("trackEvent adj-evt callback={level=3}"));
        assertTrue(logs("AppsFlyer").contains("logEvent level_up values={level=3}"));
        assertTrue(logs("AppsFlyer").contains("logEvent af_tutorial values={}"));
        assertTrue(logs("AppMetrica").contains("reportEvent am_event attributes={level=3}"));
    }

    @Test
    public void unifiedHandsOnToEveryOtherLiveChannelNeverItself() {
        MarketSDK.sendUnifiedEvent("boss", null);
        // The second call finds the unified channel among the live ones.
        MarketSDK.sendUnifiedEvent("boss", null);
        // A purchase routed to UNIFIED alone still reaches AppsFlyer and Firebase.
        MarketSDK.logPurchase("o-7", 1.0, "USD", Arrays.asList(ThirdChannel.UNIFIED));

        // Each of the two unified calls yields one boss event at Facebook, Adjust and AppMetrica,
        // so two apiece.
        assertEquals(2, logs("FacebookSdk").split("logEvent boss").length - 1);
        assertEquals(2, logs("Adjust").split("trackEvent boss").length - 1);
        assertEquals(2, logs("AppMetrica").split("reportEvent boss").length - 1);
        assertTrue(logs("AppsFlyer").contains("af_order_id=o-7"));
        assertTrue(logs("FirebaseAnalytics").contains("orderId=o-7"));
    }

    @Test
    public void facebookValueToSumComesFromTheBundleOrTheCall() {
        Bundle values = new Bundle();
        // A string _valueToSum of 9.99 is parsed into valueToSum 9.99 and removed from the
        // caller's bundle, leaving params {}.
        values.putString("_valueToSum", "9.99");
        MarketSDK.sendFacebookEvent("buy", values);
        assertFalse(values.containsKey("_valueToSum"));
        // An explicit 2.5 with no bundle gives params null.
        MarketSDK.sendFacebookEvent("tip", 2.5);
        Bundle bad = new Bundle();
        // lots cannot be parsed, so no valueToSum is sent and the key stays in params.
        bad.putString("_valueToSum", "lots");
        MarketSDK.sendFacebookEvent("gift", 1.0, bad);
        MarketSDK.sendFacebookEvent("open");

        // Lines are compared after stripping each app= tail; . does not cross newlines, so every
        // line keeps its head.
        assertEquals("logEvent buy valueToSum=9.99 params=Bundle[{}]\n"
                + "logEvent tip valueToSum=2.5 params=null\n"
                + "logEvent gift params=Bundle[{_valueToSum=lots}]\n"
                + "logEvent open params=null", logs("FacebookSdk").replaceAll(" app=.*", ""));
    }

    @Test
    public void firebaseStringValueBecomesADouble() {
        Bundle values = new Bundle();
        // A string 4.5 under value is replaced in the caller's bundle by the double 4.5; high is
        // left as a string.
        values.putString("value", "4.5");
        MarketSDK.sendFirebaseEvent("score", values);
        Bundle bad = new Bundle();
        bad.putString("value", "high");
        MarketSDK.sendFirebaseEvent("score", bad);

        assertEquals(4.5, values.get("value"));
        assertEquals("high", bad.get("value"));
        assertTrue(logs("FirebaseAnalytics").contains("logEvent score params=Bundle[{value=4.5}]"));
    }

    @Test
    public void purchasesReachEachChannelAndFacebookDropsAZeroAmount() {
        MarketSDK.logPurchase("o-1", 4.99, "USD", ALL);
        // A zero amount to Facebook is expected to send nothing, so Facebook logs only o-1.
        MarketSDK.logPurchase("o-2", 0, "USD", Arrays.asList(ThirdChannel.FACEBOOK));

        assertEquals("logEvent af_purchase valueToSum=4.99 params=Bundle[{fb_currency=USD, fb_order_id=o-1}]",
                logs("FacebookSdk").replaceAll(" app=.*", ""));
        String firebase = logs("FirebaseAnalytics");
        assertTrue(firebase.contains("value=4.99") && firebase.contains("currency=USD") && firebase.contains("orderId=o-1"));
        // Adjust uses the purchase token adj-purchase from the config, with revenue 4.99 USD.
        assertTrue(logs("Adjust").contains("trackEvent adj-purchase revenue=4.99 USD orderId=o-1"));
        String appsFlyer = logs("AppsFlyer");
        assertTrue(appsFlyer.contains("af_revenue=4.99") && appsFlyer.contains("af_currency=USD") && appsFlyer.contains("af_order_id=o-1"));
        assertTrue(logs("AppMetrica").contains("reportEvent af_purchase"));
    }

    @Test
    public void trackRevenueSendsToFacebookOnlyWithItsFlag() {
        // Without fb_track_purchase_event, neither the all-channel call nor the Facebook-only call
        // reaches Facebook, while the others still get o-3.
        MarketSDK.trackRevenue("o-3", 1.5, "EUR");
        MarketSDK.trackRevenue(ThirdChannel.FACEBOOK, "o-4", 2.5, "EUR");
        assertEquals("", logs("FacebookSdk"));
        assertTrue(logs("AppsFlyer").contains("af_order_id=o-3"));
        assertTrue(logs("Adjust").contains("orderId=o-3"));
        assertTrue(logs("FirebaseAnalytics").contains("orderId=o-3"));

        // The global config shares the caller's extras, so a flag set after init is seen.
        config.putThirdExtra("fb_track_purchase_event", true);
        // With the flag true, both forms now reach Facebook, as o-5 and o-6.
        MarketSDK.trackRevenue("o-5", 1.5, "EUR");
        MarketSDK.trackRevenue(ThirdChannel.FACEBOOK, "o-6", 2.5, "EUR");
        String facebook = logs("FacebookSdk");
        assertTrue(facebook.contains("fb_order_id=o-5"));
        assertTrue(facebook.contains("fb_order_id=o-6"));
    }

    @Test
    public void configIsClonedAndVersionsAgree() {
        MkConfig kept = MarketSDK.getConfig();
        // The kept config is a distinct object that still reads the caller's extras and log flag.
        assertNotSame(config, kept);
        assertEquals("fb-1", kept.getThirdExtra("fb_app_id"));
        assertTrue(kept.isLog());
        // The description is v, the name, a dash and the date; the code must be the name with its
        // dots removed, so a name 1.2.3 would pair with code 123.
        assertEquals("v" + MarketSDK.getVersionName() + "-" + MarketSDK.getVersionDate(), MarketSDK.getVersionDesc());
        assertEquals(String.valueOf(MarketSDK.getVersionCode()), MarketSDK.getVersionName().replace(".", ""));

        // After reset, the kept copy also reports no fb_app_id, even though it is a separate
        // object.
        config.reset();
        assertFalse(config.isLog());
        assertEquals(null, kept.getThirdExtra("fb_app_id"));
    }
}
