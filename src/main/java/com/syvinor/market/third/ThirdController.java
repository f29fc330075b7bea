/*
 * Keeps one wrapper instance per third-party channel in a static map and sends calls out to them.
 * init fills the map from a channel list. The lifecycle methods forward an Activity callback to
 * every stored instance, getData and getUrl reach one channel, and the purchase and event methods
 * reach one or more channels, creating and caching an instance on first use when init did not. All
 * entry points except init and getThirdChannels return at once if Global has no context.
 */
package com.syvinor.market.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syvinor.market.MkConfig;
import com.syvinor.market.global.Global;
import com.syvinor.market.third.interfaces.IThird;
import com.syvinor.market.third.interfaces.OnResultListener;
import com.syvinor.market.utils.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 渠道管理类，负责生命周期、事件记录
 */
public class ThirdController {

    /**
     * Shared by every method and keyed by channel, so a channel holds at most one instance. A
     * value can be null when the factory returned null; callers skip such entries.
     */
    private final static Map<ThirdChannel, IThird> thirdChannelIThirdMap = new HashMap<>();
    /**
     * Last instance resolved by logPurchase, logPurchaseThird or either sendEventThird; each of
     * them overwrites it before calling through it, so no call depends on a value left by an
     * earlier one.
     */
    private static IThird curIThird = null;

    /**
     * 获取配置的字段信息
     *
     * @param context
     * @param key
     * @return
     */
    public static Bundle getData(final Activity context, ThirdChannel key) {
        // 初始化
        if (Global.getInstance().getContext() == null) {
            // Without a context in Global nothing is looked up, and the caller gets the same null
            // as for an unknown channel or a failed call.
            return null;
        }
        if (thirdChannelIThirdMap.size() <= 0) {
            return null;
        }
        // NoClassDefFoundError is an Error, not an Exception, so it needs its own catch; it is
        // thrown when classes a wrapper was compiled against are absent at runtime, and here it
        // becomes a logged null.
        try {
            IThird value = thirdChannelIThirdMap.get(key);
            if (value != null) {
                return value.getData(context);
            }
        } catch (Exception e) {
            Logger.e("getData exception(ignore):" + e.toString());
        } catch (NoClassDefFoundError e) {
            Logger.e("getData error(ignore):" + e.toString());
        }
        return null;
    }

    /**
     * 检查配置的参数
     *
     * @param extra
     * @return 配置了哪些渠道
     */
    public static List<ThirdChannel> getThirdChannels(MkConfig extra) {
        Logger.d("check channels");
        List<ThirdChannel> result = new ArrayList<>();
        try {
            // Every declared channel is checked in enum order, so the result lists enabled
            // channels in that order whatever the config holds.
            for (ThirdChannel channel : ThirdChannel.values()) {
                String[] params = channel.getParams();
                // 没有参数的渠道不启用
                boolean channelEnable = params.length > 0;
                // A channel is kept only when each of its params has a non-null value in extra.
                // For params {a, b} with a set and b null, the loop breaks at b and the channel is
                // left out; a channel with no params starts disabled and stays so.
                for (String param : params) {
                    Logger.d("check channels third extra: " + extra.getThirdExtra(param));
                    // Only a null result disables the channel; any non-null value, even an empty
                    // string, passes.
                    if (extra.getThirdExtra(param) == null) {
                        channelEnable = false;
                        break;
                    }
                }
                if (channelEnable) {
                    Logger.d(channel.getTag() + " is enable");
                    result.add(channel);
                }
            }
        } catch (Exception e) {
            // An exception, such as from a null extra, ends the scan, and the channels found
            // before it are still returned.
            Logger.e("check channel error:" + e.toString());
        }
        return result;
    }

    /**
     * Returns the map's live values view, so later init calls or lazy creations show through it,
     * and it can hold null entries.
     */
    protected static Collection<IThird> getThirds() {
        return thirdChannelIThirdMap != null ? thirdChannelIThirdMap.values() : null;
    }

    /**
     * 获取链接
     *
     * @param context
     * @param key
     * @param params
     * @param listener
     */
    public static void getUrl(final Activity context, ThirdChannel key, final Bundle params, OnResultListener listener) {
        // 初始化
        if (Global.getInstance().getContext() == null) {
            // On this and the next early return, and for an unknown channel, listener is not
            // called, so a caller waiting on it gets no result.
            return;
        }
        if (thirdChannelIThirdMap.size() <= 0) {
            return;
        }
        try {
            IThird value = thirdChannelIThirdMap.get(key);
            if (value != null) {
                value.getUrl(context, params, listener);
            }
        } catch (Exception e) {
            Logger.e("getUrl exception(ignore):" + e.toString());
        } catch (NoClassDefFoundError e) {
            Logger.e("getUrl error(ignore):" + e.toString());
        }
    }

    /**
     * 初始化
     *
     * @param context
     * @param channels
     */
    public static void init(Context context, MkConfig config, List<ThirdChannel> channels) {
        // Clearing first makes init replace the whole set: instances created lazily before, and
        // channels absent from the new list, are dropped.
        thirdChannelIThirdMap.clear();
        // channels must not be null; the loop sits outside the try, so a null list throws to the
        // caller. A channel listed twice is created twice and the second instance replaces the
        // first.
        for (int i = 0; i < channels.size(); i++) {
            try {
                ThirdChannel type = channels.get(i);
                // Unsupported channels are not stored here, but a later logPurchase or
                // sendEventThird for one still creates it lazily, since that path does not check
                // isSupport.
                if (!type.isSupport()) {
                    continue;
                }
                Logger.d("init third channel: " + type.getTag());
                // createThird returns null when the channel has no class or construction fails,
                // and that null is stored too, so later lookups find the key and do not retry.
                IThird third = ThirdFactory.createThird(context, type, config.getThirdConfig());
                //添加到Map中
                thirdChannelIThirdMap.put(type, third);
            } catch (Exception e) {
                // A failure in one channel, including a null config, is logged and the loop goes
                // on with the next.
                Logger.e("init exception(ignore):" + e.toString());
            } catch (NoClassDefFoundError e) {
                Logger.e("init error(ignore):" + e.toString());
            }
        }
    }

    /**
     * 记录支付
     *
     * @param channel  渠道
     * @param orderId  订单id
     * @param amount   总金额（总消费）
     * @param currency 货种
     */
    public static void logPurchase(final ThirdChannel channel, final String orderId, final double amount, final String currency) {
        // 初始化
        if (Global.getInstance().getContext() == null) {
            return;
        }
        // containsKey rather than a null check: a key stored with null stays, so a channel whose
        // creation failed once is not created again.
        if (thirdChannelIThirdMap.containsKey(channel)) {
            curIThird = thirdChannelIThirdMap.get(channel);
            if (curIThird != null) {
                curIThird.logPurchase(orderId, amount, currency);
            }
        } else {
            // First use of a channel not set up by init creates it here with Global's context and
            // config and caches it. This method has no try, so a NoClassDefFoundError, which
            // createThird does not catch, or an exception from the instance's logPurchase reaches
            // the caller.
            curIThird = ThirdFactory.createThird(Global.getInstance().getContext(), channel, Global.getInstance().getConfig().getThirdConfig());
            if (curIThird != null) {
                curIThird.logPurchase(orderId, amount, currency);
            }
            thirdChannelIThirdMap.put(channel, curIThird);
        }
    }

    /**
     * 记录支付
     *
     * @param orderId  订单id
     * @param amount   总金额（总消费）
     * @param currency 货种
     */
    public static void logPurchaseThird(final String orderId, final double amount, final String currency, List<ThirdChannel> channels) {
        // 初始化
        if (Global.getInstance().getContext() == null) {
            return;
        }
        // channels must be non-null. Each channel reuses or lazily creates its instance as in
        // logPurchase, a failure in one is logged without skipping the rest, and a channel listed
        // twice records the purchase twice.
        for (int i = 0; i < channels.size(); i++) {
            try {
                ThirdChannel channel = channels.get(i);
                if (thirdChannelIThirdMap.containsKey(channel)) {
                    curIThird = thirdChannelIThirdMap.get(channel);
                    if (curIThird != null) {
                        curIThird.logPurchase(orderId, amount, currency);
                    }
                } else {
                    curIThird = ThirdFactory.createThird(Global.getInstance().getContext(), channel, Global.getInstance().getConfig().getThirdConfig());
                    if (curIThird != null) {
                        curIThird.logPurchase(orderId, amount, currency);
                    }
                    thirdChannelIThirdMap.put(channel, curIThird);
                }
            } catch (Exception e) {
                Logger.e("logPurchaseThird exception(ignore):" + e.toString());
            } catch (NoClassDefFoundError e) {
                Logger.e("logPurchaseThird error(ignore):" + e.toString());
            }
        }
    }

    /**
     * 页面返回时调用
     *
     * @param context
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void onActivityResult(final Activity context, int requestCode, int resultCode, Intent data) {
        // 初始化
        if (Global.getInstance().getContext() == null) {
            // The same two guards open every forwarding method below: no Global context or an
            // empty map means no instance is called.
            return;
        }
        if (thirdChannelIThirdMap.size() <= 0) {
            return;
        }
        // Every stored instance gets the callback in HashMap iteration order, not the order of
        // init's list; null entries are skipped and each instance's failure is caught on its own.
        for (ThirdChannel key : thirdChannelIThirdMap.keySet()) {
            try {
                IThird value = thirdChannelIThirdMap.get(key);
                if (value != null) {
                    value.onActivityResult(context, requestCode, resultCode, data);
                }
            } catch (Exception e) {
                Logger.e("onActivityResult exception(ignore):" + e.toString());
            } catch (NoClassDefFoundError e) {
                Logger.e("onActivityResult error(ignore):" + e.toString());
            }
        }
    }

    /**
     * 所需生命周期
     *
     * @param context
     */
    public static void onCreate(final Activity context, Bundle savedInstanceState) {
        // 初始化
        if (Global.getInstance().getContext() == null) {
            return;
        }
        if (thirdChannelIThirdMap.size() <= 0) {
            return;
        }
        // The same savedInstanceState object goes to every instance, unchanged.
        for (ThirdChannel key : thirdChannelIThirdMap.keySet()) {
            try {
                IThird value = thirdChannelIThirdMap.get(key);
                if (value != null) {
                    value.onCreate(context, savedInstanceState);
                }
            } catch (Exception e) {
                Logger.e("onCreate exception(ignore):" + e.toString());
            } catch (NoClassDefFoundError e) {
                Logger.e("onCreate error(ignore):" + e.toString());
            }
        }
    }

    /**
     * 所需生命周期
     *
     * @param context
     */
    public static void onDestroy(final Activity context) {
        // 初始化
        if (Global.getInstance().getContext() == null) {
            return;
        }
        if (thirdChannelIThirdMap.size() <= 0) {
            return;
        }
        // Nothing here removes instances from the map, so the same instances keep receiving
        // callbacks after onDestroy.
        for (ThirdChannel key : thirdChannelIThirdMap.keySet()) {
            try {
                IThird value = thirdChannelIThirdMap.get(key);
                if (value != null) {
                    value.onDestroy(context);
                }
            } catch (Exception e) {
                Logger.e("onDestroy exception(ignore):" + e.toString());
            } catch (NoClassDefFoundError e) {
                Logger.e("onDestroy error(ignore):" + e.toString());
            }
        }
    }

    /**
     * 所需生命周期
     *
     * @param context
     * @param intent
     */
    public static void onNewIntent(final Activity context, Intent intent) {
        // 初始化
        if (Global.getInstance().getContext() == null) {
            return;
        }
        if (thirdChannelIThirdMap.size() <= 0) {
            return;
        }
        for (ThirdChannel key : thirdChannelIThirdMap.keySet()) {
            try {
                IThird value = thirdChannelIThirdMap.get(key);
                if (value != null) {
                    value.onNewIntent(context, intent);
                }
            } catch (Exception e) {
                Logger.e("onNewIntent exception(ignore):" + e.toString());
            } catch (NoClassDefFoundError e) {
                Logger.e("onNewIntent error(ignore):" + e.toString());
            }
        }
    }

    /**
     * 所需生命周期
     *
     * @param context
     */
    public static void onPause(final Activity context) {
        // 初始化
        if (Global.getInstance().getContext() == null) {
            return;
        }
        if (thirdChannelIThirdMap.size() <= 0) {
            return;
        }
        for (ThirdChannel key : thirdChannelIThirdMap.keySet()) {
            try {
                IThird value = thirdChannelIThirdMap.get(key);
                if (value != null) {
                    value.onPause(context);
                }
            } catch (Exception e) {
                Logger.e("onPause exception(ignore):" + e.toString());
            } catch (NoClassDefFoundError e) {
                Logger.e("onPause error(ignore):" + e.toString());
            }
        }
    }

    /**
     * Forwards the permission result to every stored instance with the same guards and
     * per-instance catches as the other lifecycle methods; the arrays are passed as received.
     */
    public static void onRequestPermissionsResult(Activity context, int requestCode,
                                                  String[] permissions, int[] grantResults) {
        // 初始化
        if (Global.getInstance().getContext() == null) {
            return;
        }
        if (thirdChannelIThirdMap.size() <= 0) {
            return;
        }
        for (ThirdChannel key : thirdChannelIThirdMap.keySet()) {
            try {
                IThird value = thirdChannelIThirdMap.get(key);
                if (value != null) {
                    value.onRequestPermissionsResult(context, requestCode, permissions, grantResults);
                }
            } catch (Exception e) {
                Logger.e("onRequestPermissionsResult exception(ignore):" + e.toString());
            } catch (NoClassDefFoundError e) {
                Logger.e("onRequestPermissionsResult error(ignore):" + e.toString());
            }
        }
    }

    /**
     * 所需生命周期
     *
     * @param context
     */
    public static void onRestart(final Activity context) {
        // 初始化
        if (Global.getInstance().getContext() == null) {
            return;
        }
        if (thirdChannelIThirdMap.size() <= 0) {
            return;
        }
        for (ThirdChannel key : thirdChannelIThirdMap.keySet()) {
            try {
                IThird value = thirdChannelIThirdMap.get(key);
                if (value != null) {
                    value.onRestart(context);
                }
            } catch (Exception e) {
                Logger.e("onRestart exception(ignore):" + e.toString());
            } catch (NoClassDefFoundError e) {
                Logger.e("onRestart error(ignore):" + e.toString());
            }
        }
    }

    /**
     * 所需生命周期
     *
     * @param context
     */
    public static void onResume(final Activity context) {
        // 初始化
        if (Global.getInstance().getContext() == null) {
            return;
        }
        if (thirdChannelIThirdMap.size() <= 0) {
            return;
        }
        for (ThirdChannel key : thirdChannelIThirdMap.keySet()) {
            try {
                IThird value = thirdChannelIThirdMap.get(key);
                if (value != null) {
                    value.onResume(context);
                }
            } catch (Exception e) {
                Logger.e("onResume exception(ignore):" + e.toString());
            } catch (NoClassDefFoundError e) {
                Logger.e("onResume error(ignore):" + e.toString());
            }
        }
    }

    /**
     * 所需生命周期
     *
     * @param context
     */
    public static void onStart(final Activity context) {
        // 初始化
        if (Global.getInstance().getContext() == null) {
            return;
        }
        if (thirdChannelIThirdMap.size() <= 0) {
            return;
        }
        for (ThirdChannel key : thirdChannelIThirdMap.keySet()) {
            try {
                IThird value = thirdChannelIThirdMap.get(key);
                if (value != null) {
                    value.onStart(context);
                }
            } catch (Exception e) {
                Logger.e("onStart exception(ignore):" + e.toString());
            } catch (NoClassDefFoundError e) {
                Logger.e("onStart error(ignore):" + e.toString());
            }
        }
    }

    /**
     * 所需生命周期
     *
     * @param context
     */
    public static void onStop(final Activity context) {
        // 初始化
        if (Global.getInstance().getContext() == null) {
            return;
        }
        if (thirdChannelIThirdMap.size() <= 0) {
            return;
        }
        // Calls run one after another on the caller's thread, so a slow instance delays those
        // after it.
        for (ThirdChannel key : thirdChannelIThirdMap.keySet()) {
            try {
                IThird value = thirdChannelIThirdMap.get(key);
                if (value != null) {
                    value.onStop(context);
                }
            } catch (Exception e) {
                Logger.e("onStop exception(ignore):" + e.toString());
            } catch (NoClassDefFoundError e) {
                Logger.e("onStop error(ignore):" + e.toString());
            }
        }
    }

    /**
     * 记录事件
     *
     * @param channel     渠道
     * @param eventName   事件名称
     * @param valueToSum  事件金额
     * @param eventValues 事件参数
     */
    public static void sendEventThird(final ThirdChannel channel, final String eventName, Double valueToSum, Bundle eventValues) {
        // 初始化
        if (Global.getInstance().getContext() == null) {
            return;
        }
        if (thirdChannelIThirdMap.containsKey(channel)) {
            curIThird = thirdChannelIThirdMap.get(channel);
            if (curIThird != null) {
                curIThird.sendEvent(eventName, valueToSum, eventValues);
            }
        } else {
            // No try here either, so errors from creation or sendEvent reach the caller; a null
            // result is cached as in logPurchase.
            curIThird = ThirdFactory.createThird(Global.getInstance().getContext(), channel, Global.getInstance().getConfig().getThirdConfig());
            if (curIThird != null) {
                curIThird.sendEvent(eventName, valueToSum, eventValues);
            }
            thirdChannelIThirdMap.put(channel, curIThird);
        }
    }

    /**
     * 记录事件
     *
     * @param eventName   事件名称
     * @param eventValues 事件参数
     * @param channels    渠道
     */
    public static void sendEventThird(String eventName, Bundle eventValues, List<ThirdChannel> channels) {
        // 初始化
        if (Global.getInstance().getContext() == null) {
            return;
        }
        // The two-argument sendEvent is used, so no value to sum is passed. The same eventValues
        // Bundle goes to each channel in turn, so an instance that edits it, as the Facebook one
        // does by removing a parsed _valueToSum key, changes what later channels receive.
        for (int i = 0; i < channels.size(); i++) {
            try {
                ThirdChannel channel = channels.get(i);
                if (thirdChannelIThirdMap.containsKey(channel)) {
                    curIThird = thirdChannelIThirdMap.get(channel);
                    if (curIThird != null) {
                        curIThird.sendEvent(eventName, eventValues);
                    }
                } else {
                    curIThird = ThirdFactory.createThird(Global.getInstance().getContext(), channel, Global.getInstance().getConfig().getThirdConfig());
                    if (curIThird != null) {
                        curIThird.sendEvent(eventName, eventValues);
                    }
                    thirdChannelIThirdMap.put(channel, curIThird);
                }
            } catch (Exception e) {
                Logger.e("sendEventThird exception(ignore):" + e.toString());
            } catch (NoClassDefFoundError e) {
                Logger.e("sendEventThird error(ignore):" + e.toString());
            }
        }
    }
}
