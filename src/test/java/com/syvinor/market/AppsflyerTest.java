/*
 * Exercises AppsFlyer through MarketSDK. It covers deep-link data from an opening link, the UID,
 * the customer user id and OneLink URLs, a failing OneLink without a template id, and the
 * buffering and replay of conversion callbacks before and after a proxy listener is set. Each test
 * resets the static proxy and buffers and inits again, because they persist between tests.
 */
package com.syvinor.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.syvinor.market.third.ThirdAppsflyer;
import com.syvinor.market.third.interfaces.OnProxyAppsFlyerConversionListener;
import com.syvinor.market.third.interfaces.OnResultListener;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsflyerTest extends MarketTestBase {

    /** What reached the game's proxy listener, one entry a callback. */
    private final List<String> received = new ArrayList<>();

    /**
     * Records each callback as one readable line, so the order and content of deliveries can be
     * compared as a list string.
     */
    private final OnProxyAppsFlyerConversionListener proxy = new OnProxyAppsFlyerConversionListener() {
        public void onConversionDataSuccess(Map<String, Object> data) {
            received.add("success " + data.get("is_first_launch"));
        }

        public void onConversionDataFail(String error) {
            received.add("fail " + error);
        }

        public void onAppOpenAttribution(Map<String, String> data) {
            received.add("open " + data.get("deep_link_value"));
        }

        public void onAttributionFailure(String error) {
            received.add("failure");
        }
    };

    /** Each test starts as a fresh game: no proxy listener yet, nothing buffered but its own init. */
    @Before
    public void freshGame() throws Exception {
        // Set through reflection because the field is private and static.
        Field field = MarketSDK.class.getDeclaredField("proxyAppsFlyerConversionListener");
        field.setAccessible(true);
        field.set(null, null);
        // The buffers are static too, so earlier tests' callbacks would otherwise replay here.
        ThirdAppsflyer.onConversionDataSuccessList.clear();
        ThirdAppsflyer.onConversionDataFailList.clear();
        ThirdAppsflyer.onAppOpenAttributionList.clear();
        ThirdAppsflyer.onAttributionFailureList.clear();
        // Init runs after clearing, so this init's own conversion callback is the only one
        // buffered.
        MarketSDK.init(app, config);
    }

    private Activity openFrom(String link) {
        // The activity is launched with the link as its intent data, which the channel's onCreate
        // reads.
        Activity activity = Robolectric.buildActivity(Activity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).create().get();
        MarketSDK.onCreate(activity, null);
        return activity;
    }

    private String oneLinkUrl(Activity activity, Bundle params) {
        // The result arrives through the callback, so a one-slot array carries it out of the
        // anonymous class; it stays null if no callback ran before return.
        final String[] answer = new String[1];
        MarketSDK.getAppsflyerOneLinkUrl(activity, params, new OnResultListener() {
            public void onSuccess(String result) {
                answer[0] = "ok " + result;
            }

            public void onFail(String error) {
                answer[0] = "fail " + error;
            }
        });
        return answer[0];
    }

    @Test
    public void deepLinkDataUidAndOneLinkUrl() {
        Activity activity = openFrom("https://game.test/open?deep_link_value=castle&deep_link_sub1=spring&deep_link_sub2=friend");

        // Each deep_link_* query parameter of the opening link is expected as a string in the data
        // Bundle.
        Bundle data = MarketSDK.getAppsflyerOneLinkData(activity);
        assertEquals("castle", data.getString("deep_link_value"));
        assertEquals("spring", data.getString("deep_link_sub1"));
        assertEquals("friend", data.getString("deep_link_sub2"));

        String uid = MarketSDK.getAppsflyerUID(activity);
        assertNotNull(uid);
        // The UID must stay the same across calls.
        assertEquals(uid, MarketSDK.getAppsflyerUID(activity));

        MarketSDK.setAppsflyerCustomerUserId("player-42");
        assertTrue(logs("AppsFlyer").contains("customer user id=player-42"));

        Bundle params = new Bundle();
        params.putString("channel", "chat");
        params.putString("room", "7");
        String url = oneLinkUrl(activity, params);
        // The URL is expected on the OneLink host with the template id AbCd, and to carry the
        // referrer UID plus each param.
        assertTrue(url, url.startsWith("ok https://app.onelink.me/AbCd?"));
        assertTrue(url, url.contains("af_referrer_uid=" + uid) && url.contains("channel=chat") && url.contains("room=7"));
    }

    @Test
    public void noOneLinkIdFailsAndALinkWithoutParametersIsAnAttributionFailure() {
        // Without af_onelink_id, the URL request fails with that message; a link with no query
        // yields one buffered attribution failure and no deep-link data.
        config.getThirdConfig().remove("af_onelink_id");
        MarketSDK.init(app, config);
        Activity activity = openFrom("https://game.test/open");

        assertEquals("fail no OneLink template id", oneLinkUrl(activity, null));
        assertEquals(1, ThirdAppsflyer.onAttributionFailureList.size());
        assertEquals(null, MarketSDK.getAppsflyerOneLinkData(activity));
    }

    @Test
    public void bufferedCallbacksReplayOnceThenGoStraightToTheListener() {
        openFrom("https://game.test/open?deep_link_value=castle");

        // Setting the proxy replays both buffers in order and empties them.
        MarketSDK.setProxyAppsFlyerConversionListener(proxy);
        // The base's init was this install's first launch, freshGame's its second.
        assertEquals("[success false, open castle]", received.toString());
        assertTrue(ThirdAppsflyer.onConversionDataSuccessList.isEmpty());
        assertTrue(ThirdAppsflyer.onAppOpenAttributionList.isEmpty());

        received.clear();
        // A second set finds the buffers empty and delivers nothing.
        MarketSDK.setProxyAppsFlyerConversionListener(proxy);
        assertEquals("[]", received.toString());

        // Callbacks now bypass the buffers: a tower link arrives as open, a bare link as failure.
        openFrom("https://game.test/open?deep_link_value=tower");
        openFrom("https://game.test/open");
        assertEquals("[open tower, failure]", received.toString());
        assertTrue(ThirdAppsflyer.onAppOpenAttributionList.isEmpty());
    }
}
