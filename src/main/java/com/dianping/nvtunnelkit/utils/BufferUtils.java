/*
 * Static ByteBuffer helpers: an allocation that rejects oversized requests, a close that logs
 * IOException instead of throwing, and a copy that moves only as many bytes as the destination can
 * take.
 */
package com.dianping.nvtunnelkit.utils;

import com.dianping.nvtunnelkit.exception.DataSizeLimitException;
import com.meituan.android.common.kitefly.KiteUtils;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * ByteBuffer 相关的工具
 */
public final class BufferUtils {
    /**
     * 根据 size 的有效性来分配缓冲
     */
    public static ByteBuffer allocateBuffer(int size) throws DataSizeLimitException {
        // Sizes above 5242880 raise DataSizeLimitException carrying the size; a negative size
        // passes this check and reaches ByteBuffer.allocate, which throws
        // IllegalArgumentException.
        if (size > 5242880) {
            throw new DataSizeLimitException("expected buffer size > 5242880", size);
        }

        return ByteBuffer.allocate(size);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            KiteUtils.logTunnelException(e);
        }
    }

    /**
     * With 10 bytes left in src and 4 free in dst, src's limit is moved to position + 4, put
     * copies 4 bytes, and the original limit is restored, leaving 6 bytes for a later call. A null
     * dst copies nothing.
     */
    public static void transfer(ByteBuffer src, ByteBuffer dst) {
        if (dst == null) {
            return;
        }
        final int srcRemaining = src.remaining();
        final int dstRemaining = dst.remaining();
        if (dstRemaining >= srcRemaining) {
            dst.put(src);
        } else {
            int srcLimit = src.limit();
            src.limit(src.position() + dstRemaining);
            dst.put(src);
            src.limit(srcLimit);
        }
    }
}
