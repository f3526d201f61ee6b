/*
 * Reads up to 12 leading bytes of a file or stream and checks them against known signatures in
 * turn, returning the first match; a null stream, a failed read or an unrecognised start gives
 * null.
 */
package com.sankuai.xm.base.util;

import java.io.IOException;
import java.io.InputStream;

/** A file's type (its usual extension) read from its first bytes, or null when unknown. */
public final class FileTypeUtils {
    private FileTypeUtils() {
    }

    public static String getFileType(String path) {
        try (InputStream in = FileUtils.openInputStream(path)) {
            return getStreamFileType(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static String getStreamFileType(InputStream in) {
        if (in == null) {
            return null;
        }
        byte[] head = new byte[12];
        int n;
        try {
            // One read may return fewer than 12 bytes, or -1 at the end, so each check first tests
            // n; -1 fails them all.
            n = in.read(head);
        } catch (IOException e) {
            return null;
        }
        if (n >= 3 && (head[0] & 0xff) == 0xFF && (head[1] & 0xff) == 0xD8 && (head[2] & 0xff) == 0xFF) {
            return "jpg";
        }
        if (n >= 4 && (head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return "png";
        }
        if (n >= 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8') {
            return "gif";
        }
        if (n >= 12 && head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F'
                && head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P') {
            return "webp";
        }
        // These files carry "ftyp" at offset 4 and a four-letter brand at offset 8; brands
        // starting "hei", "hev" or "mif" count as heic, any other as mp4.
        if (n >= 12 && head[4] == 'f' && head[5] == 't' && head[6] == 'y' && head[7] == 'p') {
            String brand = new String(head, 8, 4);
            return brand.startsWith("hei") || brand.startsWith("hev") || brand.startsWith("mif") ? "heic" : "mp4";
        }
        if (n >= 2 && head[0] == 'B' && head[1] == 'M') {
            return "bmp";
        }
        return null;
    }
}
