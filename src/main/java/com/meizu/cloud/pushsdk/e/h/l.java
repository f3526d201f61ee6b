package com.meizu.cloud.pushsdk.e.h;

import android.view.Gravity;

/**
 * Gravity checks of the customer-service floating tip: which corner of the screen a gravity names.
 * (App code that the shrinker placed in this package.)
 */
public final class l {
    private l() {
    }

    /** Top left. */
    public static boolean E(int gravity) {
        return gravity == (Gravity.TOP | Gravity.LEFT);
    }

    /** Top right. */
    public static boolean F(int gravity) {
        return gravity == (Gravity.TOP | Gravity.RIGHT);
    }

    /** Bottom right. */
    public static boolean B(int gravity) {
        return gravity == (Gravity.BOTTOM | Gravity.RIGHT);
    }

    /** Bottom left. */
    public static boolean A(int gravity) {
        return gravity == (Gravity.BOTTOM | Gravity.LEFT);
    }

    /** True only for a Boolean true; null or any other value gives false (the cashier's downgrade flags). */
    public static boolean J(Object value) {
        return Boolean.TRUE.equals(value);
    }
}
