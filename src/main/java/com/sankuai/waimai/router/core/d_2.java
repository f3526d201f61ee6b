package com.sankuai.waimai.router.core;

/**
 * Router debug switch and log sink.
 */
public final class d_2 {

    /** Log sink set by the app. */
    public interface c_2 {
        /** debug */
        void a(String text, Object... args);

        /** info */
        void b(String text, Object... args);

        /** warning */
        void d(String text, Object... args);

        /** error arguments, e.g. a class that could not be loaded */
        void f(Object... args);

        /** warning with a throwable */
        void c(Throwable tr);

        /** error with a throwable */
        void e(Throwable tr);
    }

    private static volatile boolean enableDebug;
    private static volatile c_2 logger;

    private d_2() {
    }

    public static boolean e() {
        return enableDebug;
    }

    public static void f(boolean enable) {
        enableDebug = enable;
    }

    public static void g(c_2 sink) {
        logger = sink;
    }

    static void a(String text, Object... args) {
        c_2 sink = logger;
        if (sink != null) {
            sink.a(text, args);
        }
    }

    public static void info(String text, Object... args) {
        c_2 sink = logger;
        if (sink != null) {
            sink.b(text, args);
        }
    }

    public static void warn(String text, Object... args) {
        c_2 sink = logger;
        if (sink != null) {
            sink.d(text, args);
        }
    }

    public static void warn(Throwable tr) {
        c_2 sink = logger;
        if (sink != null) {
            sink.c(tr);
        }
    }

    public static void error(Throwable tr) {
        c_2 sink = logger;
        if (sink != null) {
            sink.e(tr);
        }
    }

    public static void classNotFound(Object... args) {
        c_2 sink = logger;
        if (sink != null) {
            sink.f(args);
        }
    }
}
