package com.meituan.android.common.dfingerprint;

import com.meituan.android.common.babel.BabelReporter2;

/** The fingerprint SDK's metric report: a named value with its status code. */
public final class MTGlibInterface {
    private MTGlibInterface() {
    }

    public static void raptorFakeAPI(String name, int code, long value) {
        BabelReporter2.report(name, code + " " + value);
    }
}
