/*
 * Converts between bytes, lowercase hex text and ByteBuffers, and reads files, file ranges and
 * input streams into heap buffers. The readers log failures through LogUtils2 and return null
 * instead of throwing, so callers must check for null. The array helpers copy bytes out and leave
 * the source buffer's position and limit as they found them.
 */
package com.meituan.android.mtc.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.mtc.log.LogUtils2;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public final class ByteBufferUtils {

    @NonNull
    public static String toHexString(@NonNull byte[] bytes) {
        StringBuilder hexBuilder = new StringBuilder();
        for (byte aByte : bytes) {
            String hexString = Integer.toHexString(0xFF & aByte);
            if (hexString.length() < 2) {
                hexBuilder.append(0);
            }
            hexBuilder.append(hexString);
        }
        return hexBuilder.toString();
    }

    @Nullable
    public static String toHexStringOrNull(@NonNull byte[] bytes) {
        StringBuilder hexBuilder = new StringBuilder();
        // Uses the same two-characters-per-byte encoding as toHexString, but an empty array yields
        // null.
        if (bytes.length > 0) {
            for (byte aByte : bytes) {
                String hexString = Integer.toHexString(aByte & 0xFF);
                if (hexString.length() < 2) {
                    hexBuilder.append(0);
                }
                hexBuilder.append(hexString);
            }
            return hexBuilder.toString();
        }
        return null;
    }

    @NonNull
    public static ByteBuffer hexToByteBuffer(@NonNull String hexString) {
        byte[] result;
        int len = hexString.length();
        // An odd-length string is left-padded with one zero so every pair is a full byte: "abc"
        // becomes "0abc" and decodes to 0x0a, 0xbc. Non-hex characters make parseInt throw
        // NumberFormatException.
        if (len % 2 == 1) {
            hexString = "0" + hexString;
            result = new byte[(len + 1) / 2];
            len++;
        } else {
            result = new byte[len / 2];
        }
        int j = 0;
        for (int i = 0; i < len; i += 2) {
            result[j] = (byte) Integer.parseInt(hexString.substring(i, i + 2), 16);
            j += 1;
        }
        return ByteBuffer.wrap(result);
    }

    /**
     * length is an end offset, not a count: position 10 and length 50 give the 40 bytes at offsets
     * 10 to 49. A length of zero or less means the file size, so a 100-byte file with position 10
     * gives 90 bytes. A missing file, a length past the size, a position not below length, or any
     * exception all yield null.
     */
    @Nullable
    public static ByteBuffer readFileBuffer(@NonNull File file, long position, long length) {
        RandomAccessFile randomAccessFile = null;
        FileChannel fileChannel = null;
        if (file.exists()) {
            try {
                randomAccessFile = new RandomAccessFile(file, "r");
                randomAccessFile.seek(position);
                fileChannel = randomAccessFile.getChannel();
                if (position <= 0) {
                    position = 0;
                }
                if (length <= 0) {
                    length = fileChannel.size();
                }
                ByteBuffer byteBuffer;
                if (length > fileChannel.size()) {
                    LogUtils2.logSafe("MTCIOUtils", "invalid length " + length);
                } else if (position >= length) {
                    LogUtils2.logSafe("MTCIOUtils", "invalid position " + position);
                } else {
                    byteBuffer = ByteBuffer.allocate((int) (length - position));
                    fileChannel.read(byteBuffer);
                    byteBuffer.flip();
                    return byteBuffer;
                }
            } catch (Exception e) {
                LogUtils2.logSafe("MTCIOUtils", "readByteBuffer failed: " + e.getMessage());
            } finally {
                closeQuietly(fileChannel, randomAccessFile);
            }
        } else {
            LogUtils2.logSafe("MTCIOUtils", "no such file " + file.getName());
        }
        return null;
    }

    @Nullable
    public static ByteBuffer readStream(@Nullable InputStream inputStream) {
        return readStreamFully(inputStream, false);
    }

    @Nullable
    public static ByteBuffer readStreamRange(@Nullable InputStream inputStream, int start, int length) {
        return readStreamRangeInto(inputStream, start, length, null);
    }

    /**
     * Skips start bytes and reads up to length bytes, then resets to the mark where supported and
     * closes the stream. With start 4 and length 8 the mark limit is 12; if the stream ends after
     * 5 more bytes, the last 3 array bytes stay zero. A null stream throws NullPointerException,
     * which is caught and turned into null.
     */
    @Nullable
    public static ByteBuffer readStreamRangeInto(@Nullable InputStream inputStream,
                                                 int start,
                                                 int length,
                                                 @Nullable ByteBuffer target) {
        try {
            // 标记当前位置，以便返回
            if (inputStream.markSupported()) {
                inputStream.mark(start + length);
            }
            // 设置刻度
            inputStream.skip(start);
            // 读取部分对应的buffer
            byte[] bytes = new byte[length];
            int total = 0;
            int trueLeftBytes;
            if (length < 0) {
                throw new IndexOutOfBoundsException("len is negative");
            } else {
                while (total < length) {
                    // read may return fewer bytes than asked, so the loop continues at offset
                    // total until length bytes have arrived or the stream ends.
                    trueLeftBytes = inputStream.read(bytes, 0 + total, length - total);
                    if (-1 == trueLeftBytes) {
                        break;
                    }
                    total += trueLeftBytes;
                }
            }
            // 重置
            if (inputStream.markSupported()) {
                inputStream.reset();
            }
            inputStream.close();
            if (target == null) {
                return ByteBuffer.wrap(bytes);
            } else {
                // When a target is given, at most its remaining space is filled and any excess
                // bytes are dropped; the flipped target itself is returned, not a new buffer.
                trueLeftBytes = Math.min(target.remaining(), length);
                return target.put(bytes, 0, trueLeftBytes).flip();
            }
        } catch (RuntimeException | IOException e) {
            LogUtils2.logSafe("MTCIOUtils", e.getLocalizedMessage());
        }
        return null;
    }

    @Nullable
    public static ByteBuffer readStreamFully(@Nullable InputStream inputStream, boolean closeAfterRead) {
        if (inputStream == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Reads in 4 KB chunks until end of stream, holding the whole content in memory.
            byte[] buffer = new byte[1024 * 4];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            byte[] bytes = bos.toByteArray();
            if (closeAfterRead) {
                inputStream.close();
            }
            return ByteBuffer.wrap(bytes);
        } catch (IOException e) {
            LogUtils2.logSafe("MTCIOUtils", "readByteBuffer " + e);
        }
        return null;
    }

    public static byte[] toByteArray(@Nullable ByteBuffer byteBuffer) {
        if (byteBuffer == null) {
            return new byte[0];
        } else {
            // mark and reset restore the position after get, so the caller's buffer stays
            // readable; any earlier mark is replaced. Only bytes between position and limit are
            // copied.
            byteBuffer.mark();
            byte[] result = new byte[byteBuffer.remaining()];
            byteBuffer.get(result);
            byteBuffer.reset();
            return result;
        }
    }

    public static byte[] getBytesRange(@Nullable ByteBuffer byteBuffer, int start, int length) {
        if (byteBuffer == null) {
            return new byte[0];
        } else {
            byte[] bytes = new byte[length];
            // 读取后恢复原来的位置和上限
            int oldPosition = byteBuffer.position();
            int oldLimit = byteBuffer.limit();
            // start is absolute, not relative to the current position; it must not exceed the
            // current limit, and start plus length must not exceed the capacity, or Buffer throws
            // IllegalArgumentException.
            byteBuffer.position(start);
            byteBuffer.limit(start + length);
            byteBuffer.get(bytes);
            // The limit goes back before the position because a position beyond the limit throws:
            // with old position 20, start 0 and length 8, restoring the position first would fail
            // against limit 8.
            byteBuffer.limit(oldLimit);
            byteBuffer.position(oldPosition);
            return bytes;
        }
    }

    /**
     * Null entries are skipped and a failing close is logged without stopping the loop, so later
     * resources still get closed.
     */
    public static void closeQuietly(@Nullable Closeable... closeableArr) {
        for (Closeable closeable : closeableArr) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    LogUtils2.logSafe("MTCIOUtils", "safeCloseAll " + e);
                }
            }
        }
    }
}
