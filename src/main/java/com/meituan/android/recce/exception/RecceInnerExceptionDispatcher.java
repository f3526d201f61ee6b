/*
 * Sends internal platform errors to three places in a fixed order. First a platform error report
 * is made on the calling thread. Then the business exception handler is called on the UI thread,
 * or a log warning is written when no handler is set. Last, the error goes to the developer error
 * monitor when that monitor is enabled. The handler is read from the context once, at
 * construction.
 */
package com.meituan.android.recce.exception;

import com.dianping.networklog.Logan;
import com.meituan.android.recce.context.RecceContextCompat;
import com.meituan.android.recce.dev.DevErrorMonitor;
import com.meituan.android.recce.reporter.RecceReportUtil;
import com.meituan.android.recce.utils.ThreadUtils;

import java.util.HashMap;

public class RecceInnerExceptionDispatcher {
    private RecceExceptionHandler exceptionHandler;
    private RecceContextCompat businessContext;

    public RecceInnerExceptionDispatcher(RecceContextCompat recceProps) {
        this.exceptionHandler = recceProps.getExceptionHandler();
        businessContext = recceProps;
    }

    /**
     * Returns an empty string for null. Otherwise it gives the message, one tab-indented line per
     * stack frame, and then each cause's text after a Cause: label, built by recursion, so a
     * throwable with one cause yields two message and StackTrace blocks.
     */
    private String getInfoFromThrowable(Throwable ex) {
        if (ex == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("message: ");
        builder.append(ex.getMessage()).append("\n");
        builder.append("StackTrace: \n");
        for (StackTraceElement info : ex.getStackTrace()) {
            builder.append("\t").append(info.toString()).append("\n");
        }
        if (ex.getCause() != null) {
            builder.append("Cause: ");
            builder.append(getInfoFromThrowable(ex.getCause())).append("\n");
        }
        return builder.toString();
    }

    public void handleException(RecceException exception, Throwable ex, HashMap<String, Object> recceErrorInfoMap) {
        RecceReportUtil.reportPlatformError(businessContext, exception.errorName(), getInfoFromThrowable(ex), recceErrorInfoMap);
        // Only the handler call is posted to the UI thread; the report above and the monitor call
        // below run on the caller's thread.
        ThreadUtils.runOnUiThread(() -> {
            if (exceptionHandler != null) {
                exceptionHandler.handleException(exception.code(),
                        exception.errorName(),
                        ex);
            } else {
                Logan.w("RecceInnerExceptionDispatcher: handleException exceptionHandler is null", 3,
                        new String[]{"Recce-Android"});
            }
        });
        // Forward to the dev error monitor when it is enabled
        if (DevErrorMonitor.getInstance().isEnabled()) {
            DevErrorMonitor.getInstance().getErrorListener().onError(
                    "platform_error",
                    exception.errorName(),
                    ex != null ? ex.getMessage() : null,
                    businessContext);
        }
    }

    /**
     * Same as above, with no extra error info map.
     */
    public void handleException(RecceException exception, Throwable ex) {
        handleException(exception, ex, null);
    }
}
