/*
 * Handles the map SDK's load callback: it marks the owning matcher as loaded and then tells the
 * page node, if that node is still reachable.
 */
package com.meituan.android.common.weaver.impl.map;

import com.meituan.android.common.weaver.impl.natives.NativeNode;
import com.sankuai.meituan.mapsdk.maps.MTMap;

public final class MapLoadedListener implements MTMap.OnMapLoadedListener {
    public final MapViewMatcher matcher;

    public MapLoadedListener(MapViewMatcher matcher) {
        this.matcher = matcher;
    }

    @Override
    public void onMapLoaded() {
        matcher.mapLoaded = true;
        // The node is held through a weak reference and may already be gone, so it is only
        // notified when it is non-null.
        NativeNode node = matcher.pageCallback.get();
        if (node != null) {
            node.onMapLoaded();
        }
    }
}
