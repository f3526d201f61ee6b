/*
 * A thin wrapper that forwards each of its calls unchanged to the IMTMarker delegate and keeps no
 * state of its own. Two wrappers around one delegate therefore act on the same marker.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import com.sankuai.meituan.mapsdk.mt.overlay.IMTMarker;

/**
 * A marker on the map, as the app holds it; its calls go to the engine's marker.
 */
public final class Marker {

    public final IMTMarker delegate;

    public Marker(IMTMarker delegate) {
        this.delegate = delegate;
    }

    public String getId() {
        return delegate.getId();
    }

    public LatLng getPosition() {
        return delegate.getPosition();
    }

    public void setPosition(LatLng position) {
        delegate.setPosition(position);
    }

    public void setVisible(boolean visible) {
        delegate.setVisible(visible);
    }

    public void setRotateAngle(float rotateAngle) {
        delegate.setRotateAngle(rotateAngle);
    }

    public void setInfoWindowEnable(boolean enable) {
        delegate.setInfoWindowEnable(enable);
    }

    /**
     * After this call the wrapper still holds its delegate; the public field is final and is not
     * cleared.
     */
    public void remove() {
        delegate.remove();
    }
}
