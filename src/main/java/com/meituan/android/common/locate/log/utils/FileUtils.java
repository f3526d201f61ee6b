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

/** File helpers of the locate SDK's local log: encrypted lines, whole-file reads, gzip for upload. */
public final class FileUtils {
    private static final String LOG_KEY_SEED = "locate_alog";

    private FileUtils() {
    }

    /** One log record as an encrypted line, null when encryption fails. */
    public static byte[] encryptStr(String data) {
        String encrypted = EncryptUtils.encrypt(data, EncryptUtils.getSecretKey(LOG_KEY_SEED));
        return encrypted == null ? null : (encrypted + "\n").getBytes(StandardCharsets.UTF_8);
    }

    /** Writes (or appends) the bytes; false when the file can't be written. */
    public static boolean writeFile(File file, byte[] bytes, boolean append) {
        File parent = file.getParentFile();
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
            byte[] bytes = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0) {
                off += n;
            }
            return bytes;
        }
    }

    public static byte[] compressForGzip(String text) {
        return GzipUtils.gzip2Bytes(text);
    }
}
