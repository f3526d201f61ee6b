package com.meituan.msi.lib.map.api.interfaces;

/**
 * Told when a map view's pending API operations may run (MapLoadedNotifier).
 */
public interface MapLoaded {
    void notifyMapLoaded();
}
