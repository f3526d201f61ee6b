/*
 * Holds the router's debug flag and log sink in static volatile fields and passes each log call to
 * the sink when one is set; with no sink, the calls are dropped. The flag is only stored and read
 * back here, and the log methods do not check it.
 */
package com.sankuai.waimai.router.core;

/**
 * Router debug switch and log sink.
 */
public final class RouterDebug {

    /** Log sink set by the app. */
    public interface LogSink {
        /** debug */
        void debug(String text, Object... args);

        /** info */
        void info(String text, Object... args);

        /** warning */
        void warn(String text, Object... args);

        /** error arguments, e.g. a class that could not be loaded */
        void classNotFound(Object... args);

        /** warning with a throwable */
        void warn(Throwable tr);

        /** error with a throwable */
        void error(Throwable tr);
    }

    private static volatile boolean enableDebug;
    private static volatile LogSink logger;

    private RouterDebug() {
    }

    public static boolean isDebug() {
        return enableDebug;
    }

    public static void setDebug(boolean enable) {
        enableDebug = enable;
    }

    public static void setLogSink(LogSink sink) {
        logger = sink;
    }

    /**
     * Package-private: UriHandler in this package uses it to trace each request it handles.
     */
    static void debug(String text, Object... args) {
        // Reading the field once into a local stops a concurrent setLogSink(null) between the
        // check and the call from causing a NullPointerException; every method below does the
        // same.
        LogSink sink = logger;
        if (sink != null) {
            sink.debug(text, args);
        }
    }

    public static void info(String text, Object... args) {
        LogSink sink = logger;
        if (sink != null) {
            sink.info(text, args);
        }
    }

    public static void warn(String text, Object... args) {
        LogSink sink = logger;
        if (sink != null) {
            sink.warn(text, args);
        }
    }

    public static void warn(Throwable tr) {
        LogSink sink = logger;
        if (sink != null) {
            sink.warn(tr);
        }
    }

    public static void error(Throwable tr) {
        LogSink sink = logger;
        if (sink != null) {
            sink.error(tr);
        }
    }

    public static void classNotFound(Object... args) {
        LogSink sink = logger;
        if (sink != null) {
            sink.classNotFound(args);
        }
    }
}
