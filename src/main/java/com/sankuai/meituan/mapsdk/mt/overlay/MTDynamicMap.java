package com.sankuai.meituan.mapsdk.mt.overlay;

/**
 * Stand-in: the engine's dynamic map layer (a native renderer, not rebuilt). It keeps its layer
 * id, the engine it is attached to and the data file it was given; it draws nothing.
 */
public class MTDynamicMap implements IMTDynamicMap {

    public final String layerId;
    public long enginePtr;
    public String filePath;

    public MTDynamicMap(String layerId) {
        this.layerId = layerId;
    }

    @Override
    public void initJNIInstance(long enginePtr) {
        this.enginePtr = enginePtr;
    }

    @Override
    public void initDynamicMap(String filePath) {
        if (enginePtr != 0L) {
            this.filePath = filePath;
        }
    }

    @Override
    public void removeDynamicMap() {
        filePath = null;
        enginePtr = 0L;
    }
}
