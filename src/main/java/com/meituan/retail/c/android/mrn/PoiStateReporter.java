package com.meituan.retail.c.android.mrn;

import com.meituan.retail.android.poi.PoiErrorStorage;

/**
 * The store locating state the RN pages read (0 started, 1 locating, 2 done), and a failed store
 * update, which the pages read as the store request's error code 3.
 */
public final class PoiStateReporter {

    private PoiStateReporter() {
    }

    public static void setState(int state) {
        MrnPoiUtils.notifyPoiLocatingState(state);
    }

    public static void notifyFailure() {
        PoiErrorStorage.saveErrorCode(3);
    }
}
