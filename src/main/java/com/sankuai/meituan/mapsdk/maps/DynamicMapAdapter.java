/*
 * Chooses the provider when the view is created. It starts from the initializer's current map
 * type, lets the configured type override it unless the config is -2, and then builds the
 * delegate.
 */
package com.sankuai.meituan.mapsdk.maps;

import com.meituan.android.paladin.PaladinEntry;

public class DynamicMapAdapter extends BaseMapAdapter {
    static {
        PaladinEntry.record("cc72ed5bd7807d978f1f4e5e9652c3f8");
    }

    DynamicMapAdapter(boolean loadSync) {
        this.loadSync = loadSync;
    }

    @Override
    protected void resolveMapType() {
        this.mapType = MapsInitializer.getMapType();
        if (MapsInitializer.getConfigType() != -2) {
            this.mapType = MapsInitializer.getConfigType();
        }
        createAdapter();
    }
}
