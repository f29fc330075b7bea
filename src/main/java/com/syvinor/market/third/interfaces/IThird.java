/*
 * The contract for every channel: an identity, optional link data and invite URLs, purchase and
 * event reporting, and Activity lifecycle hooks that the host forwards. BaseThird gives empty
 * defaults for everything except identity, purchases and events.
 */
package com.syvinor.market.third.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syvinor.market.third.ThirdChannel;

/**
 * One measurement channel, as ThirdController drives it.
 */
public interface IThird {

    ThirdChannel getChannel();

    /**
     * May return null; the BaseThird default does.
     */
    Bundle getData(Activity context);

    void getUrl(Activity context, Bundle params, OnResultListener listener);

    void logPurchase(String orderId, double amount, String currency);

    void sendEvent(String eventName, Bundle eventValues);

    void sendEvent(String eventName, Double valueToSum, Bundle eventValues);

    void onActivityResult(Activity context, int requestCode, int resultCode, Intent data);

    void onCreate(Activity context, Bundle savedInstanceState);

    void onDestroy(Activity context);

    void onNewIntent(Activity context, Intent intent);

    void onPause(Activity context);

    void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults);

    void onRestart(Activity context);

    void onResume(Activity context);

    void onStart(Activity context);

    void onStop(Activity context);
}
