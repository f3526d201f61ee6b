/*
 * Both methods ignore their arguments, and findWatermark always returns null, so callers must
 * handle a missing LoadInfo.
 */
package com.meituan.metrics;

/**
 * 资源水印的空实现：不返回水印信息，也不执行任何操作。
 */
public final class WatermarkHelper {

    public static ResourceWatermark.LoadInfo findWatermark(ResourceWatermark resourceWatermark) {
        return null;
    }

    public static void applyWatermark(ResourceWatermark resourceWatermark, ResourceWatermark.LoadLevelListener listener) {
    }

}
