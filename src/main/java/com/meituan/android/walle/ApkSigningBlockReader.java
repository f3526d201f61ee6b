/*
 * Finds the APK Signing Block in a zip file. centralDirectoryOffset scans back from the end for
 * the End of Central Directory record, findSigningBlock checks the 24-byte footer before the
 * central directory and both size fields, and findIdValues splits the block into id-value entries.
 * Every read moves the channel's position.
 */
package com.meituan.android.walle;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the APK Signing Block, which lies just before the zip central directory: its size, the
 * id-value pairs, the size again and the magic "APK Sig Block 42".
 */
public final class ApkSigningBlockReader {
    private static final long MAGIC_LO = 0x20676953204b5041L;
    private static final long MAGIC_HI = 0x3234206b636f6c42L;
    private static final int EOCD_SIZE = 22;
    private static final int EOCD_SIGNATURE = 0x06054b50;

    private ApkSigningBlockReader() {
    }

    /**
     * The whole signing block and its offset in the file.
     */
    public static Pair2<ByteBuffer, Long> findSigningBlock(FileChannel channel) throws IOException, SignatureNotFoundException {
        long centralDirOffset = centralDirectoryOffset(channel);
        // Below 32 there is no room for the smallest block: an 8-byte size plus a 24-byte footer.
        if (centralDirOffset < 32) {
            throw new SignatureNotFoundException("APK too small for APK Signing Block");
        }
        ByteBuffer footer = read(channel, centralDirOffset - 24, 24);
        if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI) {
            throw new SignatureNotFoundException("No APK Signing Block before ZIP Central Directory");
        }
        long size = footer.getLong(0);
        // The stored size excludes its own leading 8-byte field, so e.g. a central directory at
        // 4096 with size 1000 gives start 3088 and a 1008-byte read.
        long start = centralDirOffset - size - 8;
        if (size < 24 || start < 0 || size > Integer.MAX_VALUE - 8) {
            throw new SignatureNotFoundException("APK Signing Block size out of range: " + size);
        }
        ByteBuffer block = read(channel, start, (int) (size + 8));
        if (block.getLong(0) != size) {
            throw new SignatureNotFoundException("APK Signing Block sizes differ");
        }
        return Pair2.of(block, start);
    }

    /**
     * The id-value pairs of a signing block, in file order.
     */
    public static Map<Integer, ByteBuffer> findIdValues(ByteBuffer block) throws SignatureNotFoundException {
        ByteBuffer pairs = block.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        pairs.position(8);
        // Entries lie between the leading size field and the 24-byte footer; duplicate leaves the
        // block's own position and limit as they were.
        pairs.limit(block.capacity() - 24);
        Map<Integer, ByteBuffer> result = new LinkedHashMap<>();
        while (pairs.remaining() >= 12) {
            long length = pairs.getLong();
            // Each entry is an 8-byte length covering the 4-byte id and the value; a length under
            // 4 or past the region fails the whole parse.
            if (length < 4 || length > pairs.remaining()) {
                throw new SignatureNotFoundException("APK Signing Block entry of bad size " + length);
            }
            int id = pairs.getInt();
            ByteBuffer value = pairs.slice();
            value.limit((int) (length - 4));
            result.put(id, value);
            pairs.position(pairs.position() + (int) (length - 4));
        }
        return result;
    }

    private static long centralDirectoryOffset(FileChannel channel) throws IOException, SignatureNotFoundException {
        long length = channel.size();
        // A file under 22 bytes gives a negative bound, so the loop never runs and the method
        // throws.
        long maxComment = Math.min(length - EOCD_SIZE, 0xffff);
        for (long comment = 0; comment <= maxComment; comment++) {
            ByteBuffer record = read(channel, length - EOCD_SIZE - comment, EOCD_SIZE);
            // Comment lengths 0 to 65535 are tried, nearest the end first; a match needs the
            // signature and a comment-length field equal to the bytes after the record, and the
            // offset is read as unsigned 32-bit.
            if (record.getInt(0) == EOCD_SIGNATURE && (record.getShort(20) & 0xffff) == comment) {
                return record.getInt(16) & 0xffffffffL;
            }
        }
        throw new SignatureNotFoundException("Not a zip file: no End of Central Directory record");
    }

    private static ByteBuffer read(FileChannel channel, long offset, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        channel.position(offset);
        // A read may return fewer bytes than asked, so it loops until the buffer is full; flip
        // then makes the bytes readable from 0.
        while (buffer.hasRemaining()) {
            if (channel.read(buffer) < 0) {
                throw new IOException("Unexpected end of file");
            }
        }
        buffer.flip();
        return buffer;
    }
}
