/*
 * Holds the SDK settings: debug and log flags plus a string-keyed map of per-channel extras, such
 * as af_dev_key and fb_app_id, that MarketSDK reads.
 */
package com.syvinor.market;

import java.util.HashMap;
import java.util.Map;

public class MkConfig implements Cloneable {

    private boolean debug = false;

    private boolean log = false;

    private final Map<String, Object> thirdConfig = new HashMap<>();

    /**
     * super.clone copies fields shallowly, so the clone shares the same thirdConfig map; later
     * putThirdExtra or reset calls on either object are seen by both.
     */
    protected Object clone() {
        MkConfig mkConfig = null;
        try {
            mkConfig = (MkConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return mkConfig;
    }

    public Map<String, Object> getThirdConfig() {
        return thirdConfig;
    }

    public Object getThirdExtra(String key) {
        return thirdConfig.get(key);
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isLog() {
        return log;
    }

    public Map<String, Object> putThirdExtra(String key, Object value) {
        thirdConfig.put(key, value);
        return thirdConfig;
    }

    public void reset() {
        debug = false;
        log = false;
        thirdConfig.clear();
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setLog(boolean log) {
        this.log = log;
    }

}
