package com.meituan.android.cipstorage;

import com.meituan.android.common.metricx.utils.Logger2;

import org.json.JSONObject;

public final class CacheFlusher {

    /**
     * Does nothing unless "one_touch_clean_enable" inside the "mapEnableConfig" option is true; a
     * missing option or flag counts as false.
     */
    public static void oneTouchClean() {
        // 判断总开关是否打开，默认是关闭
        if (!CIPSGlobals.strategy.getOption("mapEnableConfig", new JSONObject()).optBoolean("one_touch_clean_enable", false)) {
            Logger2.info("CIPSMapCleanTask", "oneTouchClean 地图一键清理失败: one_touch_clean_enable开关未开启");
            return;
        }
        Logger2.info("CIPSMapCleanTask", "oneTouchClean 地图一键清理失败: mapCleaner为空");
    }
}
