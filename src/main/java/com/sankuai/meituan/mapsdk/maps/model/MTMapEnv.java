package com.sankuai.meituan.mapsdk.maps.model;

/**
 * The map service environment whose host MTMapInitializer.setMTMapEnv hands to the engine.
 */
public enum MTMapEnv {
    PRODUCT,
    STAGE,
    IOT
}
