package com.sankuai.meituan.mapsdk.maps.model;

/** How an animated camera change moves between its start and end. */
public enum TransitionMode {
    DEFAULT,
    LINEAR
}
