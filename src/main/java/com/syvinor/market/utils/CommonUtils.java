package com.syvinor.market.utils;

import com.syvinor.market.MkConfig;
import com.syvinor.market.global.Global;

public class CommonUtils {

    /**
     * True when the global config's extra "fb_track_purchase_event" is true (a Boolean or the
     * text "true"). False before init.
     */
    public static boolean isFbTrackPurchaseEvent() {
        MkConfig config = Global.getInstance().getConfig();
        return config != null && Boolean.parseBoolean(String.valueOf(config.getThirdExtra("fb_track_purchase_event")));
    }
}
