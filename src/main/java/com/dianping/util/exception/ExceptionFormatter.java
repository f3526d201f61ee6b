package com.dianping.util.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * An exception as text: its class, message and stack trace.
 */
public final class ExceptionFormatter {

    private ExceptionFormatter() {
    }

    public static String format(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter out = new StringWriter();
        throwable.printStackTrace(new PrintWriter(out));
        return out.toString();
    }
}
