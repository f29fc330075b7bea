package com.appsflyer.share;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

/**
 * Stand-in for the AppsFlyer SDK's invite helper: a LinkGenerator on the app's OneLink template,
 * with this install's UID as the referrer.
 */
public class ShareInviteHelper {

    public static LinkGenerator generateInviteUrl(Context context) {
        AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();
        return new LinkGenerator(appsFlyer.getAppInviteOneLink(), appsFlyer.getAppsFlyerUID(context));
    }
}
