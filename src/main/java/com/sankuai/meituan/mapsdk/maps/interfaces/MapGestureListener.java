package com.sankuai.meituan.mapsdk.maps.interfaces;

/** Told of the user's gestures on a map, and when the map has come to rest after one. */
public interface MapGestureListener {
    void onDown();

    void onSingleTapUp();

    void onSingleTapConfirmed();

    void onDoubleTap();

    void onLongPress();

    void onScroll();

    void onFling();

    void onMapStable();
}
