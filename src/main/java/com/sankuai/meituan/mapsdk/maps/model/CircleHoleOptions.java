/*
 * Carries the center and radius of a circular hole as chainable options; the radius defaults to 0
 * and the center stays null until center() is called.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import android.support.annotation.NonNull;

/**
 * 此类用来描述一个圆形挖空的配置
 */
public class CircleHoleOptions extends OverlayOptions {
    private LatLng center;

    private double radius = 0.0D;

    public CircleHoleOptions center(@NonNull LatLng latLng) {
        this.center = latLng;
        return this;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public CircleHoleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }
}
