package com.meituan.android.mrn.utils;

import java.io.Closeable;

/** Closes a stream, ignoring a failure to close. */
public final class IoUtils {
    private IoUtils() {
    }

    public static void close(Closeable closeable) {
        com.meituan.android.mrn.utils.thread.IoUtils.closeQuietly(closeable);
    }
}
