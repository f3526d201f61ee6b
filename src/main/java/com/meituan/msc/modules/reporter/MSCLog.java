package com.meituan.msc.modules.reporter;

/**
 * Short-named logger of the update and reporter code; it writes through MSCLogger.
 */
public final class MSCLog {

    private MSCLog() {
    }

    public static void i(Object... args) {
        MSCLogger.i(args);
    }

    public static void info(Object... args) {
        MSCLogger.info(args);
    }

    public static void warn(Object... args) {
        MSCLogger.warn(args);
    }

    public static void error(Object... args) {
        MSCLogger.error(args);
    }

    public static void exception(Object... args) {
        MSCLogger.exception(args);
    }
}
