package com.meituan.retail.c.android.mrn;

/** The MRN home's location state: 0 while it locates again after a permission was granted. */
public final class MrnHomeState {
    private static volatile int locationStatus;

    private MrnHomeState() {
    }

    public static void setLocationStatus(int status) {
        locationStatus = status;
    }
}
