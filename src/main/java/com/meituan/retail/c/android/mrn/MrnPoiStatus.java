package com.meituan.retail.c.android.mrn;

/** Whether a page is setting the app's store: 1 while it is, 2 once it has ended (0 never began). */
public final class MrnPoiStatus {
    private static volatile int status;

    private MrnPoiStatus() {
    }

    public static void setStatus(int newStatus) {
        status = newStatus;
    }

    public static int getStatus() {
        return status;
    }
}
