package com.meituan.retail.c.android.poi.location;

/** Why locating the device ended without a place. */
public class LocationError {
    private final String message;

    public LocationError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
