package com.meituan.msi.log;

/**
 * Short-form logging calls of the MSI layer; they go to MsiLogger.
 */
public final class MsiLog {
    private MsiLog() {
    }

    public static void d(String msg) {
        MsiLogger.d(msg);
    }

    public static void log(String msg) {
        MsiLogger.log(msg);
    }

    public static void info(String msg) {
        MsiLogger.log(msg);
    }

    public static void error(String msg) {
        MsiLogger.e(msg);
    }
}
