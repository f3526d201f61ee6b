/*
 * Declares trace-packaging entry points whose bodies are empty. writeToDownloadDirectory and the
 * zip helpers do nothing, zipTraceFile returns null and copySandFileToExternalUri returns false,
 * so callers of zipTraceFile must handle null.
 */
package com.meituan.android.recce.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipOutputStream;

public class BenchmarkFileUtil {
    private static final String TAG = "BenchmarkFileUtil";

    public static void writeToDownloadDirectory(File tmpFile) {
    }

    /**
     * The annotation names a static-analysis warning about null return values so that it is
     * suppressed for this method.
     */
    @RecceSuppressFBWarnings("NP_NULL_ON_SOME_PATH_FROM_RETURN_VALUE")
    private static void addDirectoryToZip(File directory, ZipOutputStream zos, String parentDir)
            throws IOException {
    }

    private static void addFileToZip(File file, ZipOutputStream zos, String parentDir)
            throws IOException {
    }

    @RecceSuppressFBWarnings("NP_NULL_ON_SOME_PATH_FROM_RETURN_VALUE")
    private static void zipDirectory(String sourceDir, String zipFilePath) throws IOException {
    }

    private static boolean copySandFileToExternalUri(Context mContext, String mOldTraceName, Uri mNewTraceUri) {
        return false;
    }

    public static File zipTraceFile() {
        return null;
    }
}
