package com.meituan.android.mrn.utils.thread;

/** Closes streams and cursors, ignoring a failure to close. */
public final class IoUtils {

    private IoUtils() {
    }

    public static void closeQuietly(AutoCloseable closeable) {
        com.sankuai.common.utils.IoUtils.closeQuietly(closeable);
    }
}
