/*
 * A single process-wide holder for the config, context and application. Each getter returns null
 * until its setter has run, so readers such as CommonUtils test for null before use.
 */
package com.syvinor.market.global;

import android.app.Application;
import android.content.Context;

import com.syvinor.market.MkConfig;

/**
 * Holds what MarketSDK.init was given, for the channels and utilities that run after it.
 */
public class Global {

    /**
     * Created eagerly at class load, so getInstance never returns null and needs no locking.
     */
    private static final Global instance = new Global();

    private MkConfig config;

    private Context context;

    private Application application;

    public static Global getInstance() {
        return instance;
    }

    public MkConfig getConfig() {
        return config;
    }

    public void setConfig(MkConfig config) {
        this.config = config;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }
}
