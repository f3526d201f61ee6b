package com.meituan.retail.client.android.mine.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closing streams whose failure to close changes nothing.
 */
public final class IoUtils {

    private IoUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // nothing is left to do with a stream that cannot be closed
        }
    }
}
