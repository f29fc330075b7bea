/*
 * Tests the DataSDK front and EventManager against the channels MarketTestBase configures. It
 * covers events and purchases per channel, the currency fallback, case-insensitive event
 * disabling, the Adjust name mapping, and an Adjust event sent before Adjust started.
 */
package com.hu.plugin.data.all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.syvinor.market.MarketSDK;
import com.syvinor.market.MarketTestBase;
import com.syvinor.market.third.ThirdChannel;
import com.syvinor.market.third.ThirdController;
import com.ultrasdk.bean.OrderInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class DataSDKTest extends MarketTestBase {

    /** The host's part: the channels init enabled and its Adjust name mapping. */
    @Before
    public void hostSetsChannels() throws Exception {
        // Each test starts with every channel the base config enables; tests may replace the list
        // or set it to null.
        DataSDK.thirdChannels = ThirdController.getThirdChannels(config);
        // Only login is mapped, to the Adjust token abc1.
        DataSDK.adjustEventJson = new JSONObject("{\"login\":\"abc1\"}");
    }

    @Test
    public void eventsPurchasesAndAppsflyerThroughThePlugIn() {
        DataSDK.sendEvent("level_up", null);
        // An int name reaches Firebase and AppMetrica as the text 12.
        DataSDK.sendEvent(12, null);
        DataSDK.sendAdjustEvent("adj-raw", null);
        // The purchase is expected at AppsFlyer, Adjust and AppMetrica with order id o-1.
        DataSDK.logPurchase("o-1", 3.0, "USD");
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();

        assertTrue(logs("FacebookSdk").contains("logEvent level_up"));
        assertTrue(logs("FirebaseAnalytics").contains("logEvent 12"));
        assertTrue(logs("AppMetrica").contains("reportEvent 12"));
        assertTrue(logs("Adjust").contains("trackEvent adj-raw"));
        assertTrue(logs("AppsFlyer").contains("af_order_id=o-1"));
        assertTrue(logs("Adjust").contains("orderId=o-1"));
        assertTrue(logs("AppMetrica").contains("af_order_id=o-1"));
        assertEquals(MarketSDK.getAppsflyerUID(activity), DataSDK.getAppsflyerUID(activity));
    }

    @Test
    public void purchasesNeverGoToFacebookOrFirebaseAndNeedChannels() {
        // With only Facebook and Firebase chosen, the purchase reaches no log; with no list at
        // all, neither the purchase nor the event does.
        DataSDK.thirdChannels = Arrays.asList(ThirdChannel.FACEBOOK, ThirdChannel.FIREBASE);
        DataSDK.logPurchase("o-2", 3.0, "USD");
        DataSDK.thirdChannels = null;
        DataSDK.logPurchase("o-3", 3.0, "USD");
        DataSDK.sendEvent("lost", null);

        assertEquals("", logs("FacebookSdk") + logs("FirebaseAnalytics") + logs("AppsFlyer"));
    }

    @Test
    public void currencyFallsBackToUsd() {
        OrderInfo order = new OrderInfo();
        order.setCurrency("JPY");
        // An order's own currency wins; a null order gives USD.
        assertEquals("JPY", DataSDK.getCurrency(order));
        assertEquals("USD", DataSDK.getCurrency(null));
    }

    @Test
    public void disabledEventsIgnoreCaseAndMarketAllDisablesEvery() {
        Bundle disabled = new Bundle();
        // Keys match regardless of case, so Login disables login; a false value leaves an event
        // enabled.
        disabled.putBoolean("Login", true);
        disabled.putBoolean("pay", false);
        DataSDK.setDisableEvent(disabled);
        assertTrue(DataSDK.isDisableEvent("login"));
        assertFalse(DataSDK.isDisableEvent("pay"));

        // The bundle is changed after being set and the change counts, so the same bundle is held;
        // MARKET_ALL then disables pay too.
        disabled.putBoolean("MARKET_ALL", true);
        assertTrue(DataSDK.isDisableEvent("pay"));

        DataSDK.setDisableEvent(null);
        assertFalse(DataSDK.isDisableEvent("login"));
    }

    @Test
    public void adjustGetsTheMappedNameAndSkipsAnUnmappedOne() {
        // Firebase gets both names; Adjust gets only the mapped login, as abc1, and skips logout.
        EventManager.sendEvent("login", null, Arrays.asList(ThirdChannel.FIREBASE, ThirdChannel.ADJUST));
        EventManager.sendEvent("logout", null, Arrays.asList(ThirdChannel.FIREBASE, ThirdChannel.ADJUST));

        assertEquals("logEvent login params=null\nlogEvent logout params=null", logs("FirebaseAnalytics"));
        assertEquals("trackEvent abc1 callback={}", logs("Adjust"));
    }

    @Test
    public void adjustEventBeforeAdjustIsSetUpIsDropped() {
        // Without an Adjust app token, init leaves Adjust unstarted, and a later Adjust event is
        // expected to be dropped with its token logged.
        config.getThirdConfig().remove("adjust_app_token");
        MarketSDK.init(app, config);
        DataSDK.sendAdjustEvent("abc1", null);

        assertTrue(logs("Adjust").endsWith("event dropped, not started: abc1"));
    }
}
