/*
 * An immutable record of one honeycomb cell: its center, an intensity value and the weighted
 * points grouped under it.
 */
package com.sankuai.meituan.mapsdk.maps.model;

public final class HoneyCombUnit {
    /**
     * 点位中心坐标
     */
    private final LatLng center;

    /**
     * 该点位强度
     */
    private final double intensity;

    /**
     * 该点位下对应的结点列表
     */
    private final WeightedLatLng[] nodes;

    public HoneyCombUnit(LatLng center, double intensity, WeightedLatLng[] nodes) {
        this.center = center;
        this.intensity = intensity;
        this.nodes = nodes;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getIntensity() {
        return intensity;
    }

    /**
     * Returns the same array reference the constructor stored, so changes a caller makes to its
     * elements are seen by this unit.
     */
    public WeightedLatLng[] getNodes() {
        return nodes;
    }
}
