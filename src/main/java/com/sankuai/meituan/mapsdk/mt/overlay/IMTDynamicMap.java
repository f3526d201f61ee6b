package com.sankuai.meituan.mapsdk.mt.overlay;

/**
 * A dynamic map layer of the engine as the map controller and DynamicMap reach it.
 */
public interface IMTDynamicMap {
    void initJNIInstance(long enginePtr);

    void initDynamicMap(String filePath);

    void removeDynamicMap();
}
