package com.meituan.android.common.statistics.utils;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.Random;

/** App facts and small helpers of the statistics SDK. */
public final class LXAppUtils {
    private static final Random RANDOM = new Random();

    private LXAppUtils() {
    }

    public static String getApplicationName(Context context) {
        return AppUtil.getApplicationName(context);
    }

    public static String getVersionName(Context context) {
        return AppUtil.getVersionName(context);
    }

    /** True with the given probability (0..1). */
    public static boolean hitSample(double rate) {
        return rate > 0 && RANDOM.nextDouble() < rate;
    }

    /** The value of the static field of the named class, or null when either can't be read. */
    public static Object reflectField(String className, String fieldName) {
        try {
            Field field = Class.forName(className).getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(null);
        } catch (Throwable e) {
            return null;
        }
    }
}
