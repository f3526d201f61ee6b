package com.meituan.android.mrn.utils.thread;

import com.sankuai.common.utils.IoUtils;

/** Closes streams and cursors, ignoring a failure to close. */
public final class CloseUtils {

    private CloseUtils() {
    }

    public static void closeQuietly(AutoCloseable closeable) {
        IoUtils.closeQuietly(closeable);
    }

    public static void close(AutoCloseable closeable) {
        IoUtils.closeQuietly(closeable);
    }
}
