package com.sankuai.meituan.mapsdk.maps.model;

/**
 * The location permission state shown by the user-location layer; getValue() is the number handed
 * to the engine.
 */
public enum AuthStatus {
    NOT_DETERMINED(0),
    DENIED(1),
    AUTHORIZED(2);

    private final int value;

    AuthStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
