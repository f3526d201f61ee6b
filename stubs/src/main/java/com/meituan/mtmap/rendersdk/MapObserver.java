package com.meituan.mtmap.rendersdk;

/** Map renderer stand-in (not rebuilt): what the native map tells its view. */
public interface MapObserver {
    /** The map wants a new frame. */
    void onUpdate();

    /** The map changed; code 7 is the first completed load. */
    void onMapChange(int code);

    /** The map asks for its GeoJSON sources to be synced. */
    void onMapSyncGeojsonSource();
}
