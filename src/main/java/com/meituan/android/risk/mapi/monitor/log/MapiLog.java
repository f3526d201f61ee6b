/*
 * Writes warnings to Logan as one line that joins a fixed prefix, the tag and the message.
 */
package com.meituan.android.risk.mapi.monitor.log;

import androidx.annotation.NonNull;

import com.dianping.networklog.Logan;

public final class MapiLog {
    public static void logWarn(@NonNull String tag, @NonNull String message) {
        Logan.w("\u3010RISK\u3011MAPI-- " + tag + " " + message, 69);
    }
}
