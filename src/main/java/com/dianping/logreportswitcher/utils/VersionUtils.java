/*
 * Reads the app's version name from the PackageManager and caches it in a static field, then
 * derives an integer code from it by concatenating its digits. Also offers gzip decompression of a
 * byte array and two small helpers.
 */
package com.dianping.logreportswitcher.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public final class VersionUtils {
    public static String versionName;

    public static int getVersionCode(final Context context) {
        try {
            if (context == null) {
                return 0;
            }

            final String ver = getVersionName(context);
            // Takes the first run of digits with optional dots, so "10.5.2-beta" yields "10.5.2",
            // then "1052", then 1052. A name with no digits, or one whose digits overflow an int,
            // ends in 0.
            final Pattern pattern = Pattern.compile("(\\d+\\.?)+");
            final Matcher matcher = pattern.matcher(ver);
            if (matcher.find()) {
                return Integer.parseInt(matcher.group().replace(".", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static synchronized String getVersionName(final Context context) {
        // An empty cached name is fetched again on each call. A failed lookup, including one with
        // a null context, leaves the field null, which is then stored as empty.
        if (TextUtils.isEmpty(versionName)) {
            try {
                final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionName = info.versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (versionName == null) {
            versionName = "";
        }
        return versionName;
    }


    public static byte[] gunzip(final byte[] input) throws IOException {
        if (isEmpty(input)) {
            return null;
        }

        final ByteArrayInputStream inputStream = new ByteArrayInputStream(input);
        final GZIPInputStream gzipIn = new GZIPInputStream(inputStream);

        final ByteArrayOutputStream outStream = new ByteArrayOutputStream(1 << 14);
        byte[] buffer = new byte[1 << 12];
        int n;
        try {
            // read returns -1 at the end of the stream, which ends the loop; the output buffer
            // starts at 16 KB and grows as needed.
            while ((n = gzipIn.read(buffer)) > 0) {
                outStream.write(buffer, 0, n);
            }
        } finally {
            gzipIn.close();
        }
        outStream.close();

        return outStream.toByteArray();
    }

    public static int compareLongs(final long lhs, final long rhs) {
        return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
    }

    public static boolean isEmpty(final byte[] data) {
        if (data == null) {
            return true;
        }

        return data.length == 0;
    }
}
