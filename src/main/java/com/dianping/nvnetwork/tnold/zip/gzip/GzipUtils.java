/*
 * Gzips and gunzips whole byte arrays in memory, turning any IOException into
 * GzipEncodingException so callers catch one type; a null input is treated as empty.
 */
package com.dianping.nvnetwork.tnold.zip.gzip;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** Gzip of whole byte blocks for the tunnel and Pike packets. */
public final class GzipUtils {
    private GzipUtils() {
    }

    public static byte[] compress(byte[] data) throws GzipEncodingException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the gzip stream finishes it and writes the trailer, so the bytes are taken only
        // after the try block; reading them inside it would give a cut-off stream.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data == null ? new byte[0] : data);
        } catch (IOException e) {
            throw new GzipEncodingException("gzip compress failed", e);
        }
        return out.toByteArray();
    }

    public static byte[] decompress(byte[] data) throws GzipEncodingException {
        // Returned early because GZIPInputStream throws EOFException on empty input, where it
        // expects a header.
        if (data == null || data.length == 0) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data))) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = gzip.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new GzipEncodingException("gzip decompress failed", e);
        }
        return out.toByteArray();
    }
}
