/*
 * Compresses and decompresses with gzip in two styles. gzip, gzip2Bytes and unGzip work on UTF-8
 * text and give "" or null for empty input or on failure. gz and ungz take raw bytes and return
 * null when an exception occurs. gzip also Base64-encodes its output through base64encode, which
 * strips line breaks so the text stays on one line; base64decode accepts that text back.
 */
package com.meituan.android.common.locate.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {
    private static final String TAG = "GzipUtils";
    private static final String GZIP_ENCODE_UTF_8 = "UTF-8";

    public static String gzip(String primStr) {
        if (TextUtils.isEmpty(primStr)) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        OutputStream gzip;
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(primStr.getBytes(GZIP_ENCODE_UTF_8));
            // Closing the gzip stream writes the final block and trailer, so it must happen before
            // toByteArray or the output would be incomplete gzip data.
            gzip.close();
            out.close();
            return base64encode(out.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when encoding or compression threw; the caller gets the same "" as for
        // empty input.
        return "";
    }

    //压缩后直接返回字节数组，不做 base64
    public static byte[] gzip2Bytes(String primStr) {
        // Empty or null input gives null here, unlike the "" that gzip returns.
        if (TextUtils.isEmpty(primStr)) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        OutputStream gzip;
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(primStr.getBytes(GZIP_ENCODE_UTF_8));
            gzip.close();
            out.close();
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String unGzip(byte[] compressed) {
        String decompressed = "";
        if (compressed == null || compressed.length == 0) {
            return decompressed;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in;
        GZIPInputStream ginzip;
        try {
            in = new ByteArrayInputStream(compressed);
            ginzip = new GZIPInputStream(in);
            byte[] buffer = new byte[1024];
            int offset;
            // Copies 1024-byte chunks until end of stream, then decodes the whole buffer as UTF-8
            // at once, so a multi-byte character split across chunks stays intact.
            while ((offset = ginzip.read(buffer)) != -1) {
                out.write(buffer, 0, offset);
            }
            decompressed = out.toString(GZIP_ENCODE_UTF_8);
            ginzip.close();
            out.close();
            in.close();
        } catch (Exception e) {
            // Input that is not valid or complete gzip throws before decompressed is set, so "" is
            // returned.
            e.printStackTrace();
        }
        return decompressed;
    }

    public static byte[] base64decode(String value) {
        // DEFAULT decoding accepts Base64 with or without line breaks, and malformed input throws
        // IllegalArgumentException, which nothing here catches.
        return Base64.decode(value, Base64.DEFAULT);
    }

    public static String base64encode(byte[] value) {
        // DEFAULT encoding breaks lines every 76 characters and adds a trailing newline, and
        // stripping both line-break characters leaves one unbroken line.
        return ((Base64.encodeToString(value, Base64.DEFAULT)).replace("\n", "")).replace("\r", "");
    }

    public static byte[] gz(byte[] res){
        byte[] resGzip = null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            OutputStream gzip = new GZIPOutputStream(out);
            gzip.write(res);
            gzip.close();
            // The array is taken after the gzip stream is closed, so it includes the trailer.
            resGzip = out.toByteArray();
            out.close();
            LogUtils.d(TAG + " execute gz result: "
                    + resGzip.length + ", original size: " + res.length);
        } catch (Exception e) {
            // A null res or a failed write ends here, and the method returns null.
            resGzip = null;
            LogUtils.d(TAG + " execute gz Exception: " + e.toString());
        }
        return resGzip;
    }

    public static byte[] ungz(byte[] response) {

        byte[] result = null;
        // Each read fills at most 2 KB of this buffer, and output accumulates in out, so the
        // decompressed size is not limited by the buffer's size.
        byte[] unzip = new byte[50 * 1024];
        try {
            ByteArrayInputStream byteInputStream = new ByteArrayInputStream(response);
            GZIPInputStream stream = new GZIPInputStream(byteInputStream);
            DataInputStream dataInputStream = new DataInputStream(stream);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int len;
            while ((len = dataInputStream.read(unzip, 0, 2 * 1024)) != -1) {
                out.write(unzip, 0, len);
            }
            // result is set only after the whole stream is read, so null, corrupt, truncated or
            // non-gzip input returns null.
            result = out.toByteArray();
            dataInputStream.close();
            stream.close();
            byteInputStream.close();
        } catch (Exception e) {
            LogUtils.d(TAG + " execute ungz Exception: " + e.toString());
        }
        return result;
    }
}
