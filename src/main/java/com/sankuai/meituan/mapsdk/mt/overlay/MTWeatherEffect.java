package com.sankuai.meituan.mapsdk.mt.overlay;

/**
 * Stand-in: the engine's weather effects (a native renderer, not rebuilt); it keeps the engine it
 * is attached to and draws nothing.
 */
public class MTWeatherEffect implements IMTWeatherEffect {

    public long enginePtr;

    @Override
    public void initJNIInstance(long enginePtr) {
        this.enginePtr = enginePtr;
    }

    @Override
    public void remove() {
        enginePtr = 0L;
    }
}
