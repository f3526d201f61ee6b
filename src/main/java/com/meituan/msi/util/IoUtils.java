/*
 * Wraps small file I/O steps: reading a byte range of a file into a heap buffer, appending a
 * buffer to a file, turning a buffer into a byte array, and closing without throwing. Each read or
 * append opens and closes its own channel, so no handle is shared between calls. Failures come
 * back as null or false, or as ApiException with code 400 for bad arguments.
 */
package com.meituan.msi.util;

import com.meituan.msi.bean.ApiException;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public final class IoUtils {

    /**
     * Null entries are skipped, and an IOException from one close is printed rather than thrown,
     * so later entries still get closed.
     */
    public static void closeQuietly(Closeable... closeables) {
        for (Closeable c : closeables) {
            if (c == null) continue;
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static ByteBuffer readBuffer(File file, long offset, long length) throws ApiException {
        FileChannel fileChannel = null;
        try {
            if (!file.exists()) {
                throw new ApiException(400, "no such file " + file.getName());
            }
            RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
            // seek moves the shared file pointer, so the channel taken next starts reading at
            // offset.
            randomAccessFile.seek(offset);
            fileChannel = randomAccessFile.getChannel();
            long fileLength = fileChannel.size();
            // A length of zero means read to end of file: a 100-byte file with offset 30 gives 70.
            length = length == 0 ? (fileLength - offset) : length;
            if (length < 0 || length > fileLength || offset + length > fileLength) {
                throw new ApiException(400, "invalid length " + length);
            }

            if (offset < 0 || offset >= fileLength) {
                throw new ApiException(400, "invalid position " + offset);
            }

            ByteBuffer buffer = ByteBuffer.allocate((int) length);
            fileChannel.read(buffer);
            // flip sets the limit to the bytes actually read and the position to 0, so callers
            // read from the start.
            buffer.flip();
            return buffer;
        } catch (FileNotFoundException e) {
            // Open and read failures return null instead of throwing ApiException.
            return null;
        } catch (IOException e) {
            return null;
        } finally {
            if (fileChannel != null) {
                try {
                    fileChannel.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static byte[] toBytes(ByteBuffer byteBuffer) {
        if (byteBuffer == null) return new byte[0];

        // For heap buffers the whole backing array is returned, ignoring position and limit;
        // direct buffers are copied from index 0 up to the limit, then the caller's position is
        // restored.
        if (!byteBuffer.isDirect()) {
            return byteBuffer.array();
        }

        int oldPosition = byteBuffer.position();
        byteBuffer.position(0);
        byte[] bytes = new byte[byteBuffer.remaining()];
        byteBuffer.get(bytes);
        byteBuffer.position(oldPosition);
        return bytes;
    }

    public static boolean appendBuffer(File file, ByteBuffer buffer) {
        FileChannel fileChannel = null;
        try {
            fileChannel = new FileOutputStream(file, true).getChannel();
            fileChannel.write(buffer);
            // compact moves any bytes the channel did not write to the front of the buffer.
            buffer.compact();
            // Closing a channel releases all locks that the VM holds on behalf of that channel
            fileChannel.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileChannel != null) {
                try {
                    fileChannel.close();
                } catch (IOException e) {
                }
            }
        }
        return false;
    }
}
