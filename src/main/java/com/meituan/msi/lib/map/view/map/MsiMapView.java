package com.meituan.msi.lib.map.view.map;

import com.meituan.msi.lib.map.api.MsiMapContext;

/**
 * The map component's view, as the preload manager holds it (preloaded views by business and map
 * key). The map API files that create and drive it are still out of the build (README); their
 * members come with them.
 */
public class MsiMapView {
    public final MsiMapContext msiMapContext;

    public MsiMapView(MsiMapContext msiMapContext) {
        this.msiMapContext = msiMapContext;
    }

    public MsiMapContext getMsiMapContext() {
        return msiMapContext;
    }
}
