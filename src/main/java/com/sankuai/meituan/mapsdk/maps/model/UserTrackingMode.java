/*
 * Names four user tracking modes, each carrying an integer code from 0 to 3 that getValue()
 * returns.
 */
package com.sankuai.meituan.mapsdk.maps.model;

public enum UserTrackingMode {
    /**
     * No tracking
     */
    NONE(0),
    /**
     * Tracking without heading
     */
    FOLLOW_LOCATION(1),
    FOLLOW_LOCATION_AND_HEADING(2),
    FOLLOW_LOCATION_LOCK_HEADING(3);

    private final int value;

    UserTrackingMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
