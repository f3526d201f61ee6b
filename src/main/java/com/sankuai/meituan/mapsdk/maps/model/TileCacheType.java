/*
 * Names the two tile caching choices, each carrying an integer code read back through value().
 */
package com.sankuai.meituan.mapsdk.maps.model;

public enum TileCacheType {
    /**
     * 不需要缓存
     */
    NoCache(0),

    /**
     * 缓存模式
     */
    QualityLow(1);

    private int value;

    TileCacheType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
