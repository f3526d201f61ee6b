/*
 * Sends caught errors to Babel under the caller's tag, as the step name followed by the printed
 * stack trace.
 */
package com.meituan.met.mercury.load.report;

import com.meituan.android.common.babel.BabelReporter2;

import java.io.PrintWriter;
import java.io.StringWriter;

/** Reports the loader's caught errors: where they happened and their stack. */
public final class ReportErrorLogger {
    private ReportErrorLogger() {
    }

    public static void logError(String tag, String step, Throwable throwable) {
        StringWriter stack = new StringWriter();
        // A null throwable still reports the step, with an empty stack.
        if (throwable != null) {
            throwable.printStackTrace(new PrintWriter(stack));
        }
        BabelReporter2.report(tag, step + " " + stack);
    }
}
