/*
 * Helpers for the local log files: each record is encrypted to one newline-terminated line and
 * appended to a file, and a whole file can be read back, Base32-encoded and gzipped for upload.
 */
package com.meituan.android.common.locate.log.utils;

import com.meituan.android.common.locate.util.EncryptUtils;
import com.meituan.android.common.locate.util.GzipUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** File helpers of the locate SDK's local log: encrypted lines, whole-file reads, Base32 and gzip for upload. */
public final class FileUtils {
    private static final String LOG_KEY_SEED = "locate_alog";

    private FileUtils() {
    }

    /** One log record as an encrypted line, null when encryption fails. */
    public static byte[] encryptStr(String data) {
        String encrypted = EncryptUtils.encrypt(data, EncryptUtils.getSecretKey(LOG_KEY_SEED));
        // The trailing newline keeps each encrypted record on its own line of the log file.
        return encrypted == null ? null : (encrypted + "\n").getBytes(StandardCharsets.UTF_8);
    }

    /** Writes (or appends) the bytes; false when the file can't be written. */
    public static boolean writeFile(File file, byte[] bytes, boolean append) {
        File parent = file.getParentFile();
        // Missing parent directories are created first so the stream can open a file in a new
        // directory; try-with-resources closes the stream even when the write fails.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static byte[] readFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length when reading starts; reads repeat because
            // one read may return fewer bytes than asked, and stop once the buffer is full or the
            // stream ends.
            byte[] bytes = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0) {
                off += n;
            }
            return bytes;
        }
    }

    private static final char[] BASE32_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567".toCharArray();

    /** RFC 4648 Base32 text of the bytes, padded with '=' to whole 8-char groups. */
    public static byte[] encodeBase32(byte[] data) {
        if (data == null) {
            return new byte[0];
        }
        StringBuilder out = new StringBuilder((data.length + 4) / 5 * 8);
        int buffer = 0;
        int bits = 0;
        for (byte b : data) {
            // Only the lowest pending bits are read out, so bits shifted off the top of the int
            // are harmless.
            buffer = (buffer << 8) | (b & 0xff);
            bits += 8;
            while (bits >= 5) {
                out.append(BASE32_ALPHABET[(buffer >> (bits - 5)) & 0x1f]);
                bits -= 5;
            }
        }
        // Example: the single byte 0x66 yields 01100 (M), then its last three bits 110 padded with
        // two zeros give 11000 (Y), and six '=' fill the group, giving MY======.
        if (bits > 0) {
            out.append(BASE32_ALPHABET[(buffer << (5 - bits)) & 0x1f]);
        }
        while (out.length() % 8 != 0) {
            out.append('=');
        }
        return out.toString().getBytes(StandardCharsets.US_ASCII);
    }

    public static byte[] compressForGzip(String text) {
        return GzipUtils.gzip2Bytes(text);
    }
}
