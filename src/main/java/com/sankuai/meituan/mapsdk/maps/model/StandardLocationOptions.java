package com.sankuai.meituan.mapsdk.maps.model;

/**
 * Style of the user-location layer handed to the engine. The fields are read back by the engine
 * (see mt.engine.NativeEngine) and by subclasses that fill them from a MyLocationStyle.
 */
public class StandardLocationOptions {
    public boolean userLocationEnabled;
    public int zIndex;

    public void setUserLocationEnabled(boolean enabled) {
        this.userLocationEnabled = enabled;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }
}
