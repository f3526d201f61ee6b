/*
 * Downloads a URL into a file over HttpURLConnection, copying the body through an 8 KB buffer and
 * closing both streams and the connection in the finally block. A file left half-written by a
 * failed copy is deleted.
 */
package com.meituan.android.mrn.utils;

import com.meituan.android.mrn.utils.thread.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Network helpers of the MRN debug tools. */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    /** Downloads url into target, replacing it when overwrite is set; fails on a non-2xx answer. */
    public static void downloadFile(String url, File target, boolean overwrite) throws IOException {
        // An existing target is kept as is unless overwrite is true, and no request is made.
        if (target.exists() && !overwrite) {
            return;
        }
        File parent = target.getParentFile();
        // A null parent, as for a bare file name, skips directory creation.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("can't create " + parent);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = null;
        OutputStream out = null;
        boolean complete = false;
        try {
            int code = connection.getResponseCode();
            // A 404, for example, throws before any file is opened, so an existing target stays
            // untouched.
            if (code < 200 || code >= 300) {
                throw new IOException("download failed, code " + code + ": " + url);
            }
            in = connection.getInputStream();
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            complete = true;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
            // complete is set only after the copy loop ends, so any read or write failure deletes
            // the partial file. When out is null the target was never opened and is left alone.
            if (!complete && out != null) {
                target.delete();
            }
            connection.disconnect();
        }
    }
}
