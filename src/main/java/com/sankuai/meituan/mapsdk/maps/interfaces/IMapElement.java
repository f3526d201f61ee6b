package com.sankuai.meituan.mapsdk.maps.interfaces;

/** Something drawn on a map (a marker, line, shape): identified by id, removable. */
public interface IMapElement {
    String getId();

    void remove();
}
