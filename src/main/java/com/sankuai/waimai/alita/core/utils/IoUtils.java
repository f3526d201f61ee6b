/*
 * Static helpers that close streams and other Closeables. They skip nulls and swallow any
 * IOException thrown by close.
 */
package com.sankuai.waimai.alita.core.utils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Closes streams quietly; null is allowed. */
public final class IoUtils {
    private IoUtils() {
    }

    public static void closeInputStream(InputStream in) {
        close(in);
    }

    public static void closeOutputStream(OutputStream out) {
        close(out);
    }

    /**
     * Closes the arguments in order. A null or failing element does not stop the rest from being
     * closed.
     */
    public static void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            close(closeable);
        }
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
