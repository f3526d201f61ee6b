/*
 * Wraps an IVisibleRegion and forwards every corner and bounds query unchanged to it, so results
 * come entirely from the object passed in.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import androidx.annotation.NonNull;

import com.sankuai.meituan.mapsdk.maps.interfaces.IVisibleRegion;

public class VisibleRegion implements IVisibleRegion {
    /**
     * Public and set once in the constructor, so callers can reach the wrapped region directly.
     */
    public final IVisibleRegion delegate;

    public VisibleRegion(@NonNull IVisibleRegion delegate) {
        this.delegate = delegate;
    }

    @Override
    public LatLng getFarLeft() {
        return delegate.getFarLeft();
    }

    @Override
    public LatLng getFarRight() {
        return delegate.getFarRight();
    }

    @Override
    public LatLngBounds getLatLngBounds() {
        return delegate.getLatLngBounds();
    }

    @Override
    public LatLng getNearLeft() {
        return delegate.getNearLeft();
    }

    @Override
    public LatLng getNearRight() {
        return delegate.getNearRight();
    }
}
