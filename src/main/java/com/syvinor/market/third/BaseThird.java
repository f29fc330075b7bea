package com.syvinor.market.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syvinor.market.third.interfaces.IThird;
import com.syvinor.market.third.interfaces.OnResultListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of every channel. ThirdFactory builds a subclass through its public (Context) constructor
 * and then calls init with the config's extras. Channels without data, links or lifecycle work
 * keep the defaults here.
 */
public abstract class BaseThird implements IThird {

    protected Context mContext;

    public BaseThird(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    abstract void init(Map<String, Object> extra);

    @Override
    public Bundle getData(Activity context) {
        return null;
    }

    @Override
    public void getUrl(Activity context, Bundle params, OnResultListener listener) {
    }

    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreate(Activity context, Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy(Activity context) {
    }

    @Override
    public void onNewIntent(Activity context, Intent intent) {
    }

    @Override
    public void onPause(Activity context) {
    }

    @Override
    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onRestart(Activity context) {
    }

    @Override
    public void onResume(Activity context) {
    }

    @Override
    public void onStart(Activity context) {
    }

    @Override
    public void onStop(Activity context) {
    }

    /**
     * The bundle's entries as a map; a null bundle gives an empty map.
     */
    protected static Map<String, Object> toMap(Bundle bundle) {
        Map<String, Object> map = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                map.put(key, bundle.get(key));
            }
        }
        return map;
    }

    /**
     * The values of an "af_purchase" event, as the AppsFlyer and AppMetrica channels send it.
     */
    protected static Map<String, Object> purchaseValues(String orderId, double amount, String currency) {
        Map<String, Object> values = new HashMap<>();
        values.put("af_revenue", amount);
        values.put("af_currency", currency);
        values.put("af_order_id", orderId);
        return values;
    }
}
