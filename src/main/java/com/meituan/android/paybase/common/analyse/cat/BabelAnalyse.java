package com.meituan.android.paybase.common.analyse.cat;

/**
 * Pay's error reports to the log platform (Babel). The upload can't be had here: each report goes
 * through CatReporter's log.
 */
public final class BabelAnalyse {

    private BabelAnalyse() {
    }

    /** An error of the named command, with its message. */
    public static void reportError(String command, String message) {
        CatReporter.reportError(command, message);
    }
}
