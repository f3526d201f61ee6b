/*
 * Runs subclass work through run(), which wraps execute() so that any Throwable is caught instead
 * of reaching the thread that runs the task. The failure is reported to the optional MsiContext
 * and logged.
 */
package com.meituan.msi.saferun;

import android.text.TextUtils;

import com.meituan.msi.api.ApiError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.log.MsiLogger;

public abstract class SafeRunTask implements Runnable {

    public MsiContext msiContext;

    public SafeRunTask() {
    }

    public SafeRunTask(MsiContext msiContext) {
        this.msiContext = msiContext;
    }

    public abstract void execute();

    @Override
    public final void run() {
        try {
            execute();
        } catch (Throwable t) {
            // A Throwable with a null or empty message gets a fixed fallback text, so neither
            // onError nor the log receives an empty string.
            String errorMsg;
            if (!TextUtils.isEmpty(t.getMessage())) {
                errorMsg = t.getMessage();
            } else {
                errorMsg = "exception occur in execute run method";
            }
            if (msiContext != null) {
                msiContext.onError(errorMsg, ApiError.clientError(57990));
            }
            MsiLogger.d(errorMsg);
        }
    }
}
