/*
 * Performance log kinds, each carrying a fixed integer code in value.
 */
package com.meituan.mtmap.rendersdk.model;

public enum PerformanceLogType {
    /**
     * FPS log
     */
    FPS(1),

    /**
     * Tile Life log
     */
    TILE_LIFE(2);

    public final int value;

    PerformanceLogType(final int newValue) {
        value = newValue;
    }
}
