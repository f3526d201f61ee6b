package com.meituan.retail.client.android.utils;

/** The names of a list's scroll states (idle 0, dragging 1, settling 2), for logs. */
public final class ScrollStateNames {
    private ScrollStateNames() {
    }

    public static String nameOf(int state) {
        switch (state) {
            case 0:
                return "IDLE";
            case 1:
                return "DRAGGING";
            case 2:
                return "SETTLING";
            default:
                return "UNKNOWN(" + state + ")";
        }
    }
}
