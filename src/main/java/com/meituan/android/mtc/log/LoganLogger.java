/*
 * Formats tagged messages with an "【MTC】" prefix and writes both info and error lines through
 * Logan.w with the same second argument.
 */
package com.meituan.android.mtc.log;

import androidx.annotation.NonNull;

import com.dianping.networklog.Logan;

public final class LoganLogger {

    public final void logInfo(@NonNull final String tag, @NonNull final String msg) {
        // Info lines carry the current process id, for example "【MTC】 pid =  1234 tag msg".
        Logan.w("【MTC】 pid =  " + android.os.Process.myPid() + " " + tag + " "
                + msg, 38);
    }

    public final void logError(@NonNull final String tag,
                               @NonNull final String msg,
                               @NonNull final Throwable t) {
        // Only t.getMessage() is appended, so a throwable without a message yields ", throwable =
        // null".
        Logan.w("【MTC】" + tag + " " + msg + ", throwable = " + t.getMessage(), 38);
    }
}
