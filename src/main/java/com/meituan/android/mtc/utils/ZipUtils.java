/*
 * Extracts a zip stream into a fresh temporary directory, then copies the result into the
 * requested directory and deletes the temporary copy. Extraction and copying are separate steps,
 * so the target only receives files after the whole archive has been read without an IOException.
 * unzipFile opens a file stream and delegates, and both entry points report success as a boolean
 * instead of throwing.
 */
package com.meituan.android.mtc.utils;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meituan.android.mtc.log.LogUtils2;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipUtils {

    public static boolean unzipStream(InputStream inputStream, String directory) {
        boolean result = false;
        if (TextUtils.isEmpty(directory)) {
            // An empty directory returns before the stream is wrapped, so in that case the stream
            // is not closed here.
            return false;
        }
        // elapsedRealtime plus a random UUID makes the temporary directory name unique per call.
        File tempDir = new File(PathUtils.getTempDir(null),
                Long.toString(SystemClock.elapsedRealtime()) + "_" + UUID.randomUUID().toString());
        ZipInputStream zippedStream = null;
        OutputStream outputStream = null;
        try {
            zippedStream = new ZipInputStream(inputStream);
            byte[] buf = new byte[4 * 1024];
            ZipEntry entry;
            long compressSize = 0;
            long deCompressSize = 0;

            while ((entry = zippedStream.getNextEntry()) != null) {
                String entryPath = entry.getName();
                // Entry names containing "../", such as "a/../../b", are skipped and logged
                // instead of written.
                if (entryPath == null || entryPath.contains("../")) {
                    LogUtils2.logZipTag(String.format("access file %s denied", entryPath));
                    continue;
                }
                if (entry.isDirectory()) {
                    new File(tempDir, entryPath).mkdirs();
                } else {
                    // The sizes only feed the log line; getCompressedSize returns -1 when the size
                    // is unknown, which is common for streamed entries.
                    compressSize += entry.getCompressedSize();
                    File entryFile = new File(tempDir, entryPath);
                    if ((entryFile.getParentFile() != null) && (!entryFile.getParentFile().exists())) {
                        entryFile.getParentFile().mkdirs();
                    }
                    outputStream = new FileOutputStream(entryFile);
                    int bytesRead;
                    // read stops at the end of the current entry, so each file receives only its
                    // own bytes.
                    while ((bytesRead = zippedStream.read(buf)) > 0) {
                        outputStream.write(buf, 0, bytesRead);
                        deCompressSize += bytesRead;
                    }
                    outputStream.flush();
                    outputStream.close();
                    // Cleared after closing so the finally block does not close the same stream
                    // twice, yet still closes one left open by an exception mid-entry.
                    outputStream = null;
                }
            }

            result = true;
            LogUtils2.validateArgs("MTCZipUtils",
                    "unzip done: " + (compressSize / 1024) + "KB -> " + (deCompressSize / 1024) + "KB, " + tempDir);
        } catch (IOException e) {
            result = false;
            LogUtils2.logSafe("MTCZipUtils",
                    "unzip from inputStream exception, " + e.getMessage());
            // A partial extraction is deleted so nothing half-written survives the failure.
            try {
                FileUtils.deleteOrThrow(tempDir);
            } catch (IOException ie) {
                LogUtils2.logSafe("MTCZipUtils",
                        "Failed to delete dirty data of zip file : " + e.getMessage());
            }
        } finally {
            // Closing the ZipInputStream also closes the stream passed in.
            closeQuietly(zippedStream, outputStream);
        }

        if (!result) {
            tempDir = null;
        }

        if (tempDir == null) {
            return false;
        }
        File extractDir = new File(directory);
        if (!extractDir.exists()) {
            extractDir.mkdirs();
        }

        try {
            // The temporary directory is deleted in finally whether the copy succeeds or not; a
            // failed copy may leave some files already in extractDir.
            FileUtils.copyDirectory(tempDir, extractDir);
        } catch (IOException e) {
            LogUtils2.logSafe("MTCZipUtils",
                    "Failed to copy zip file：" + e.getMessage());
            return false;
        } finally {
            try {
                FileUtils.deleteOrThrow(tempDir);
            } catch (IOException e) {
                LogUtils2.logSafe("MTCZipUtils",
                        "Failed to delete temp file：" + e.getMessage());
            }
        }
        return true;
    }

    public static boolean unzipFile(String filePath, String extractDirectory) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(extractDirectory)) {
            return false;
        }
        try {
            // unzipStream closes this FileInputStream when it closes the wrapping ZipInputStream;
            // its empty-directory early return cannot happen here because extractDirectory was
            // checked above.
            return unzipStream(new FileInputStream(filePath), extractDirectory);
        } catch (FileNotFoundException e) {
            LogUtils2.logSafe("MTCZipUtils",
                    "unzip from file exception, " + e.getMessage());
        }
        return false;
    }


    /**
     * Works like ByteBufferUtils.closeQuietly but swallows close failures without logging.
     */
    public static void closeQuietly(@Nullable Closeable... cs) {
        for (Closeable c : cs) {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (IOException e) {
            }
        }
    }
}
