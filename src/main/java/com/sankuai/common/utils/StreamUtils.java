/*
 * Hands the copy to IoUtils.copy, which reads 8 KB chunks until end of stream, flushes out, and
 * closes neither stream.
 */
package com.sankuai.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies one stream into another. */
public final class StreamUtils {
    private StreamUtils() {
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        IoUtils.copy(in, out);
    }
}
