package com.syvinor.market;

import android.app.Application;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.StringJoiner;

/**
 * Starts the SDK as a game does, with every channel's keys, and reads what reached a stand-in
 * from its log tag.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MarketTestBase {

    protected Application app;

    protected MkConfig config;

    @Before
    public void initSdk() {
        app = RuntimeEnvironment.getApplication();
        config = new MkConfig();
        config.setLog(true);
        config.putThirdExtra("fb_app_id", "fb-1");
        config.putThirdExtra("google_app_id", "g-1");
        config.putThirdExtra("adjust_app_token", "adj-token");
        config.putThirdExtra("adjust_purchase_token", "adj-purchase");
        config.putThirdExtra("af_dev_key", "af-key");
        config.putThirdExtra("af_onelink_id", "AbCd");
        config.putThirdExtra("appmetrica_api_key", "am-key");
        MarketSDK.init(app, config);
        ShadowLog.clear();
    }

    /**
     * Every message logged under the tag since the last clear, one a line.
     */
    protected static String logs(String tag) {
        StringJoiner joined = new StringJoiner("\n");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            joined.add(item.msg);
        }
        return joined.toString();
    }
}
