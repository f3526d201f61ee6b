package com.sankuai.meituan.mapsdk.mapcore.utils;

/** The map SDK's short log calls, written through LogUtil. */
public final class MapLog {
    private MapLog() {
    }

    public static void debug(String content) {
        LogUtil.debug(content);
    }

    public static void e(String content) {
        LogUtil.error(content);
    }
}
