/*
 * Thin wrappers over Logger2: debug text goes to the scene log, and store traces carry the tag
 * scn_poi_store.
 */
package com.meituan.retail.common.android.utils;

public final class LogUtils2 {

    public static void logDebug(String traceInfo) {
        Logger2.logScene(traceInfo);
    }

    public static void logPoiStore(String traceInfo) {
        Logger2.logInfoTagged("Scene", "scn_poi_store", traceInfo);
    }
}
