/*
 * Turns a throwable's full stack trace into a string by printing it into an in-memory writer.
 */
package com.meituan.hotel.android.compat.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/** Exceptions as text for the code log. */
public final class ExceptionUtils {
    private ExceptionUtils() {
    }

    public static String getStackTrace(Throwable throwable) {
        StringWriter out = new StringWriter();
        // A null throwable gives an empty string.
        if (throwable != null) {
            throwable.printStackTrace(new PrintWriter(out));
        }
        return out.toString();
    }
}
