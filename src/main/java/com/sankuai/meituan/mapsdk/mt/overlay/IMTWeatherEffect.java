package com.sankuai.meituan.mapsdk.mt.overlay;

/**
 * The engine's weather effects as the map controller reaches them.
 */
public interface IMTWeatherEffect {
    void initJNIInstance(long enginePtr);

    void remove();
}
