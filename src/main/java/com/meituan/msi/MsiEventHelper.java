package com.meituan.msi;

import com.google.gson.JsonObject;
import com.meituan.msi.event.MsiEventBus;
import com.meituan.msi.event.MsiEventListener;
import com.meituan.msi.util.cipStorage.CipStorage;

/**
 * 事件分发框架对其他工程提供辅助函数
 *
 */

public final class MsiEventHelper {

    /**
     * 发FFP事件
     * @param event 事件名
     * @param data 数据
     */
    public static void sendFfpEvent(String event, JsonObject data) {
        // FFP events always use appId "ffp" and are always sent with supportHistory set to false.
        sendEvent(event, "ffp", data, false);
    }

    /**
     * 发MSIEvent
     * @param event 事件名
     * @param appId 事件所属标识，FFP 事件固定为 ffp
     * @param data 数据
     * @param supportHistory 是否支持history
     */
    public static void sendEvent(String event, String appId, JsonObject data, boolean supportHistory) {
        MsiEventBus.getInstance().dispatchEvent(event, appId, data, supportHistory);
    }

    public static boolean registerEventListener(String event, String appId, final MsiEventListener listener) {
        // Returns the result reported by registerListener; callers can check it to know whether
        // the listener was added.
        return MsiEventBus.getInstance().registerListener(event, appId, listener);
    }

    public static void unregisterEventListener(String event, String appId, MsiEventListener listener) {
        MsiEventBus.getInstance().unregisterListener(event, appId, listener);
    }

    // 获取 perf trace 开关配置
    public static String getPerfTraceScene() {
        return CipStorage.getString("meituan_perf_trace_enable", "container_performance");
    }

    public static boolean getStorageFlag(String key) {
        return CipStorage.getBoolean(key);
    }
}
