package com.meituan.android.customerservice.kit.utils;

/** Reads the proximity sensor during a call. */
public final class ProximitySensorHelper {
    /** Distances below this many centimetres count as the phone held to the ear. */
    public static final float NEAR_DISTANCE_CM = 3f;

    private ProximitySensorHelper() {
    }

    public static boolean isNear(float distance) {
        return distance < NEAR_DISTANCE_CM;
    }
}
