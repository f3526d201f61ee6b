package com.sankuai.meituan.mapsdk.maps.model;

/**
 * Whether a map view gets an engine of its own (DEFAULT) or reuses the engine of an earlier view
 * with the same map key (REUSE).
 */
public enum EngineMode {
    DEFAULT,
    REUSE
}
