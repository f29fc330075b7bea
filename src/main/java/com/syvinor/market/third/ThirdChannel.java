package com.syvinor.market.third;

/**
 * The channels, each with its tag, number, the config keys that enable it and its class.
 * UNIFIED has no keys, so init never enables it; sendUnifiedEvent reaches it on demand.
 */
public enum ThirdChannel {
    FACEBOOK("facebook", 1, new String[]{"fb_app_id"}, ThirdFacebook.class),
    FIREBASE("firebase", 2, new String[]{"google_app_id"}, ThirdFirebase.class),
    ADJUST("adjust", 3, new String[]{"adjust_app_token"}, ThirdAdjust.class),
    APPSFLYER("appsflyer", 4, new String[]{"af_dev_key"}, ThirdAppsflyer.class),
    APPMETRICA("appmetrica", 5, new String[]{"appmetrica_api_key"}, ThirdAppMetrica.class),
    UNIFIED("unified", 6, new String[]{}, ThirdUnified.class);

    private final String tag;

    private final int valueInt;

    private final String[] params;

    private final Class<? extends BaseThird> thirdClass;

    ThirdChannel(String tag, int valueInt, String[] params, Class<? extends BaseThird> thirdClass) {
        this.tag = tag;
        this.valueInt = valueInt;
        this.params = params;
        this.thirdClass = thirdClass;
    }

    public String getTag() {
        return tag;
    }

    public int getValueInt() {
        return valueInt;
    }

    public String[] getParams() {
        return params;
    }

    public Class<? extends BaseThird> getThirdClass() {
        return thirdClass;
    }

    public boolean isSupport() {
        return thirdClass != null;
    }
}
