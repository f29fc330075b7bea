package com.syvinor.market;

/**
 * SDK-wide switches. LOG is set from MkConfig.isLog() by MarketSDK.init and gates Logger's output.
 */
public class MkSDKConfig {

    public static boolean LOG = false;
}
