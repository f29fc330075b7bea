package com.syvinor.market.third.interfaces;

import java.util.Map;

/**
 * The game's view of AppsFlyer's conversion callbacks, set with
 * MarketSDK.setProxyAppsFlyerConversionListener.
 */
public interface OnProxyAppsFlyerConversionListener {

    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String error);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String error);
}
