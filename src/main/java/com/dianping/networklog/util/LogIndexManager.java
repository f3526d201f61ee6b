/*
 * Hands out increasing log indexes from a process-wide counter that starts at 1, persisting, when
 * enabled, the next unused value after each call so restoreIndex can resume from it.
 */
package com.dianping.networklog.util;

import androidx.annotation.VisibleForTesting;

import com.dianping.networklog.Logan;
import com.dianping.networklog.LoganConfig;

import java.util.concurrent.atomic.AtomicLong;

public final class LogIndexManager {

    @VisibleForTesting
    public static final AtomicLong index = new AtomicLong(1);

    public static void restoreIndex() {
        long saved = LogPreferences.getLong(Logan.getContext(), "sp_key_log_index");
        // A stored 0, also returned when reads are throttled or no context exists, leaves the
        // counter as it is.
        if (saved > 0) {
            index.compareAndSet(index.get(), saved);
        }
    }

    public static long nextIndex() {
        long next = index.getAndIncrement();
        saveIndex();
        return next;
    }

    public static void saveIndex() {
        if (LoganConfig.isBabelSpEnabled()) {
            LogPreferences.putLong(Logan.getContext(), "sp_key_log_index", index.get());
        }
    }
}
