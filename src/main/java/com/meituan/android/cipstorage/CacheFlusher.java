package com.meituan.android.cipstorage;

import com.meituan.android.common.metricx.utils.Logger2;

import org.json.JSONObject;

/**
 * The idle map clean task ("clean.map"): hands the clean to the map cleaner the registry holds
 * under "msc". The one-touch clean reaches the same cleaner when its switch is on.
 */
public final class CacheFlusher extends IdleTaskManager.IdleTask {

    @Override
    public final String getName() {
        return "clean.map";
    }

    @Override
    public final boolean isEnabled(CacheConfigProvider config) {
        return true;
    }

    @Override
    public final void run2(CacheConfigProvider config) {
        cancel();
        if (!cleanMap()) {
            Logger2.info("CIPSMapCleanTask", "idle 地图清理失败: mapCleaner为空");
        }
    }

    /** Runs the registered map cleaner; false when none is registered. */
    public static boolean cleanMap() {
        MapCleaner mapCleaner = ServiceRegistry.getInstance().getMapCleaner();
        if (mapCleaner == null) {
            return false;
        }
        mapCleaner.clean();
        return true;
    }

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
        if (cleanMap()) {
            return;
        }
        Logger2.info("CIPSMapCleanTask", "oneTouchClean 地图一键清理失败: mapCleaner为空");
    }
}
