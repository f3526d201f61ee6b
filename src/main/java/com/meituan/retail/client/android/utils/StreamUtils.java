/*
 * Copies the stream into an in-memory buffer through the sankuai StreamUtils and returns its
 * bytes; an IOException from the copy reaches the caller.
 */
package com.meituan.retail.client.android.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads a stream to its end. */
public final class StreamUtils {

    private StreamUtils() {
    }

    public static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        com.sankuai.common.utils.StreamUtils.copy(in, out);
        return out.toByteArray();
    }
}
