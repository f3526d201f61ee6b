/*
 * Starts from a map type chosen by the caller at construction. A configured type still overrides
 * it unless the config is -2, and resolveMapType then builds the delegate from the resulting type.
 */
package com.sankuai.meituan.mapsdk.maps;

import com.meituan.android.paladin.PaladinEntry;

public class SpecialMapAdapter extends BaseMapAdapter {
    static {
        PaladinEntry.record("61610c6890871654b336d2b7277b4b5c");
    }

    SpecialMapAdapter(int mapType, boolean loadSync) {
        this.mapType = mapType;
        this.loadSync = loadSync;
    }

    @Override
    protected void resolveMapType() {
        if (MapsInitializer.getConfigType() != -2) {
            this.mapType = MapsInitializer.getConfigType();
        }
        createAdapter();
    }
}
