package com.dianping.live.live.utils;

import com.meituan.android.common.sniffer.Sniffer;

/**
 * Reports an error of the live module to the sniffer, and writes it to the live log.
 */
public final class LiveErrorReporter {

    private LiveErrorReporter() {
    }

    public static void report(String message) {
        LiveLog.log(LiveLog.TAG, message);
        Sniffer.reportWithSubtype("mlive", "error", "fail", message, "-1");
    }
}
