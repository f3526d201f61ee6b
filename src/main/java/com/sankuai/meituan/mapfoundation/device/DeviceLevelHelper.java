/*
 * Maps the metrics library's device class to an int: LOW gives 1, MIDDLE gives 2 and HIGH gives 3.
 * It returns 0 for UN_KNOW, for any other level, or when deviceLevel throws, since level then
 * keeps its UN_KNOW default.
 */
package com.sankuai.meituan.mapfoundation.device;

import android.content.Context;

import com.meituan.metrics.util.DeviceUtil;

public final class DeviceLevelHelper {

    /**
     * 获取机型等级
     * @param context context
     * @return 机型等级
     */
    public static int getDeviceLevel(Context context) {
        DeviceUtil.LEVEL level = DeviceUtil.LEVEL.UN_KNOW;
        try {
            level = DeviceUtil.deviceLevel(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (level == DeviceUtil.LEVEL.LOW) {
            return 1;
        } else if (level == DeviceUtil.LEVEL.MIDDLE) {
            return 2;
        } else if (level == DeviceUtil.LEVEL.HIGH) {
            return 3;
        }
        return 0;
    }
}
