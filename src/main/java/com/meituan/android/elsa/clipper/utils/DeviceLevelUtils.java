/*
 * Turns the metrics library's device level into the string HIGH, MIDDLE or LOW, and into UN_KNOW
 * for any other value, including null.
 */
package com.meituan.android.elsa.clipper.utils;

import android.content.Context;

import com.meituan.metrics.util.DeviceUtil;

public final class DeviceLevelUtils {
    public static String getDeviceLevel(Context context) {
        DeviceUtil.LEVEL level = DeviceUtil.getDeviceLevel(context);
        return level == DeviceUtil.LEVEL.HIGH ? "HIGH" : level == DeviceUtil.LEVEL.MIDDLE ? "MIDDLE" : level == DeviceUtil.LEVEL.LOW ? "LOW" : "UN_KNOW";
    }
}
