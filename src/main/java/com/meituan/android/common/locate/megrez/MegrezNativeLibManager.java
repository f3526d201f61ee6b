/*
 * Manages the native library under files/megrez in three steps. onNewZipDownloaded extracts the
 * library from a zip into a pending ".new" file. updateNativeLib later moves that file over the
 * current one. loadNativeLibrary loads the current file by absolute path, or falls back to the
 * library bundled in the APK. deleteSoIfMarked clears both files when a delete mark exists. A
 * downloaded library only takes effect when updateNativeLib runs before loadNativeLibrary.
 */
package com.meituan.android.common.locate.megrez;

import android.content.Context;

import com.meituan.android.common.locate.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Keeps the megrez native library in the app's files: a downloaded zip is unpacked beside the
 * current library and takes its place on the next update; the library is loaded from there, or
 * from the APK when none was delivered.
 */
public class MegrezNativeLibManager {
    private static final String LIB_NAME = "megrez";
    private static final String SO_FILE = "lib" + LIB_NAME + ".so";

    private static File dir(Context context) {
        return new File(context.getFilesDir(), "megrez");
    }

    private static File current(Context context) {
        return new File(dir(context), SO_FILE);
    }

    private static File pending(Context context) {
        return new File(dir(context), SO_FILE + ".new");
    }

    private static File deleteMark(Context context) {
        return new File(dir(context), "delete.mark");
    }

    public static void deleteSoIfMarked(Context context) {
        if (context == null || !deleteMark(context).exists()) {
            return;
        }
        // The mark is deleted last, so if the process dies part-way the mark survives and the next
        // call repeats the cleanup.
        current(context).delete();
        pending(context).delete();
        deleteMark(context).delete();
    }

    /** Unpacks the library from a downloaded zip; it is taken into use by {@link #updateNativeLib}. */
    public static boolean onNewZipDownloaded(Context context, File zip) {
        File out = pending(context);
        dir(context).mkdirs();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // Only the first non-directory entry whose name ends in libmegrez.so is copied.
                // Its directory prefix plays no part, since the output path is fixed.
                if (!entry.isDirectory() && entry.getName().endsWith(SO_FILE)) {
                    copy(in, out);
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtils.log(e);
        }
        // Reached when no entry matched or the copy threw. The partial or empty pending file is
        // removed so updateNativeLib does not pick it up.
        out.delete();
        return false;
    }

    public static void updateNativeLib(Context context) {
        File next = pending(context);
        // An empty pending file is skipped. If the rename fails after the old library was deleted,
        // no current file remains and loadNativeLibrary falls back to the APK copy.
        if (next.exists() && next.length() > 0) {
            File cur = current(context);
            cur.delete();
            if (!next.renameTo(cur)) {
                LogUtils.d("megrez so update failed");
            }
        }
    }

    public static boolean loadNativeLibrary(Context context) {
        File cur = current(context);
        try {
            if (cur.exists()) {
                System.load(cur.getAbsolutePath());
            } else {
                System.loadLibrary(LIB_NAME);
            }
            return true;
        } catch (Throwable t) {
            LogUtils.d("megrez so load failed: " + t);
            return false;
        }
    }

    private static void copy(InputStream in, File file) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }
}
