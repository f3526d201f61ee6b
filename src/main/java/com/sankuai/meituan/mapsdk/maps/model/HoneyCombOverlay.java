/*
 * Wraps another MapOverlay and forwards each overridden call to it unchanged, so visibility,
 * z-index, alpha, level, removal and honeycomb updates all act on the wrapped overlay. The wrapper
 * keeps no state of its own beyond that reference.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import com.sankuai.meituan.mapsdk.maps.interfaces.MapElement;
import com.sankuai.meituan.mapsdk.maps.interfaces.MapOverlay;

public class HoneyCombOverlay implements MapOverlay {

    /**
     * Set once in the constructor; if it is null, every forwarding call throws
     * NullPointerException.
     */
    private final MapOverlay overlay;

    public HoneyCombOverlay(MapOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public String getId() {
        return overlay.getId();
    }

    /**
     * Returns the wrapped overlay itself as a MapElement, not this wrapper.
     */
    public MapElement getMapElement() {
        return overlay;
    }

    @Override
    public HoneyCombUnit getUnit(LatLng position) {
        return overlay.getUnit(position);
    }

    @Override
    public float getZIndex() {
        return overlay.getZIndex();
    }

    @Override
    public boolean isVisible() {
        return overlay.isVisible();
    }

    @Override
    public void remove() {
        overlay.remove();
    }

    @Override
    public void setAlpha(float alpha) {
        overlay.setAlpha(alpha);
    }

    @Override
    public void setLevel(int level) {
        overlay.setLevel(level);
    }

    @Override
    public void setVisible(boolean visible) {
        overlay.setVisible(visible);
    }

    @Override
    public void setZIndex(float zIndex) {
        overlay.setZIndex(zIndex);
    }

    @Override
    public void updateHoneyCombOverlay(HoneyCombOverlayOptions opt) {
        overlay.updateHoneyCombOverlay(opt);
    }

}
