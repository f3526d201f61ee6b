package com.sankuai.common.utils;

/** Closes streams, readers, cursors and sockets, ignoring a failure to close. */
public final class IoUtils {
    private IoUtils() {
    }

    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static void close(AutoCloseable closeable) {
        closeQuietly(closeable);
    }
}
