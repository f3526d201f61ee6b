package com.sankuai.meituan.mapsdk.maps.interfaces;

/** An element drawn on the map: its id, depth and visibility, and removing it. */
public interface MapElement {
    String getId();

    float getZIndex();

    void setZIndex(float zIndex);

    boolean isVisible();

    void setVisible(boolean visible);

    void remove();
}
