package com.sankuai.xm.imui.common.util;

import com.sankuai.xm.log.XmLog;

/** The IM UI's log of notes and caught errors, written to the IM log under the tag "imui". */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static void info(String message) {
        XmLog.info("imui", "%s", message);
    }

    public static void error(Throwable throwable) {
        XmLog.e(throwable);
    }

    public static void report(Throwable throwable) {
        error(throwable);
    }

    /** The error, then the note formatted from the arguments. */
    public static void reportFormat(Throwable throwable, String format, Object... args) {
        error(throwable);
        info(String.format(format, args));
    }
}
