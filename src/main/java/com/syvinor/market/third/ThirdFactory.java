/*
 * Builds a channel wrapper by reflection: it takes the class from the channel or from the caller,
 * calls its public constructor taking a Context, then runs init with the extra map. Any Exception
 * along the way is printed and yields null, except that a failure inside init still returns the
 * instance already constructed.
 */
package com.syvinor.market.third;

import android.content.Context;

import com.syvinor.market.third.interfaces.IThird;

import java.lang.reflect.Constructor;
import java.util.Map;

/**
 * 第三方工厂类，返回具体类
 */
public class ThirdFactory {

    /**
     * 创建一个第三方实例
     *
     * @param context
     * @param channel
     * @param extra
     * @return
     */
    public static IThird createThird(Context context, ThirdChannel channel, Map<String, Object> extra) {
        BaseThird third = null;
        try {
            Class<? extends BaseThird> thirdClass = channel.getThirdClass();
            if (thirdClass == null) return null;
            // getConstructor finds only a public constructor taking exactly Context; a class
            // without one throws NoSuchMethodException, caught below.
            Constructor<? extends BaseThird> constructor = thirdClass.getConstructor(Context.class);
            third = constructor.newInstance(context);
            third.init(extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return third;
    }

    /**
     * Same as above for an explicit class. A null class also yields null.
     */
    public static IThird createThird(Context context, Class<? extends BaseThird> thirdClass, Map<String, Object> extra) {
        BaseThird third = null;
        try {
            Constructor<? extends BaseThird> constructor = thirdClass.getConstructor(Context.class);
            third = constructor.newInstance(context);
            third.init(extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return third;
    }


}
