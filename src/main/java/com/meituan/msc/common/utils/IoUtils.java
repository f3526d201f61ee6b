/*
 * Small I/O helpers: closing any number of resources while ignoring close errors, reading one
 * fixed JSON asset into a string, reporting I/O failures through the package-load reporter, and
 * copying a stream into a file. readAssetFile and copyStreamToFile close their streams in a
 * finally block. copyStreamToFile closes the caller's input stream as well as its own output.
 */
package com.meituan.msc.common.utils;

import android.content.Context;

import androidx.annotation.Nullable;

import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.PackageLoadReporter;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class IoUtils {
    /**
     * Closes multiple {@link Closeable}.
     *
     * @param resources Closeable objects
     */
    public static void closeAll(Closeable... resources) {
        // Null entries are skipped. A failing close is only printed, so every later resource in
        // the array is still closed.
        for (Closeable r : resources) {
            if (r != null) {
                try {
                    r.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Nullable
    public static String readAssetFile(Context context) {
        InputStream is = null;
        String content = null;
        try {
            is = context.getAssets().open("msc/msc_min_versions.json");
            // Reads the whole asset into memory and decodes it with the platform default charset.
            content = new String(com.meituan.dio.utils.IoUtils.readBytes(is));
        } catch (IOException e) {
            MSCLogger.exception("IOUtil", e, "readAssetFile catch");
            reportIoException(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    MSCLogger.exception("IOUtil", e, "readAssetFile finally");
                    reportIoException(e);
                }
            }
        }
        // Null when opening or reading failed; a failure while closing after a successful read
        // still returns the content.
        return content;
    }

    public static void reportIoException(IOException e) {
        PackageLoadReporter.PackageLoadReportBuilder.create().reportException(e);
    }

    public static boolean copyStreamToFile(InputStream input, File outputFile) {
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(outputFile);
            byte[] buffer = new byte[4096];
            int len;
            // read returns -1 at end of stream, which ends the loop. A zero-length read writes
            // nothing and the loop continues.
            while ((len = input.read(buffer)) >= 0) {
                output.write(buffer, 0, len);
            }
            output.flush();
            return true;
        } catch (IOException e) {
            // Any IOException, whether from opening the file, reading or writing, is turned into
            // false without logging.
            return false;
        } finally {
            // Closes the input as well, so the caller must not reuse the stream after this call,
            // whether it succeeded or not.
            IoUtils.closeAll(input, output);
        }
    }
}
