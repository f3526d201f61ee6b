/*
 * Measures the sizes of files, directory trees and zip archives, and formats byte counts as text.
 * getPathSize sends files to getFileSize and directories to getDirSize, which recurses. A file's
 * size is the available() count of a freshly opened stream. Most failures become 0 and are logged
 * through LogUtils2.
 */
package com.meituan.android.mtc.utils;

import com.meituan.android.mtc.log.LogUtils2;
import com.meituan.dio.easy.DioFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class FileSizeUtils {
    /** As formatSize(long), for sizes read as a double; the fraction of a byte is dropped. */
    public static String formatSize(double size) {
        return formatSize((long) size);
    }

    /**
     * Uses binary units with two decimals. For 1536, 1536*100/1024 = 150, which rounds to 150 and
     * divides by 100.0 to give "1.5KB". For 1500 the steps are 146.48, then 146, then "1.46KB". A
     * whole value prints as, for example, "1.0KB" because the number is a double.
     */
    public static String formatSize(long size) {
        if (size == 0) {
            return "0B";
        } else {
            String fileSizeString;
            if (size < 1024) {
                fileSizeString = size + "B";
            } else {
                double kb;
                if (size < 1048576) {
                    kb = (double) size * 100.0 / (double) 1024;
                    fileSizeString = Math.round(kb) / 100.0 + "KB";
                } else if (size < 1073741824) {
                    kb = (double) size * 100.0 / (double) 1048576;
                    fileSizeString = Math.round(kb) / 100.0 + "MB";
                } else {
                    kb = (double) size * 100.0 / (double) 1073741824;
                    fileSizeString = Math.round(kb) / 100.0 + "GB";
                }
            }

            return fileSizeString;
        }
    }

    public static long getDirSize(DioFile f) throws Exception {
        long size = 0L;
        DioFile[] flist = f.listFiles();

        // Sums recursively: a file adds its stream size and a subdirectory recurses. An entry that
        // no longer exists falls to getFileSize, which adds 0 when the entry cannot be read.
        for (int i = 0; i < flist.length; ++i) {
            if (flist[i].exists()) {
                if (flist[i].isFile()) {
                    size += getFileSize(flist[i]);
                } else {
                    size += getDirSize(flist[i]);
                }
            } else {
                size += getFileSize(flist[i]);
            }
        }
        return size;
    }

    public static double getPathSize(String path) {
        DioFile f = new DioFile(path);
        long size = 0L;
        try {
            if (f.exists()) {
                if (f.isFile()) {
                    size = getFileSize(f);
                } else {
                    size = getDirSize(f);
                }
            } else {
                size = getFileSize(f);
            }
        } catch (Exception e) {
            LogUtils2.logSafe("MTCFileSizeUtils", "获取文件大小失败，文件不存在!");
        }

        return (double) size;
    }

    public static long getFileSize(DioFile f) throws Exception {
        long size = 0L;
        InputStream fis = null;
        // An unreadable file reports 0. The stream is closed in finally, and an exception from
        // close propagates to the caller.
        if (f.canRead()) {
            try {
                fis = f.getInputStream();
                size = (long) fis.available();
            } finally {
                if (fis != null) {
                    fis.close();
                }
            }
        }
        return size;
    }

    public static long getLocalFileSize(File file) {
        long size = 0L;
        FileInputStream fis = null;

        try {
            // A missing file is created empty as a side effect and reported as size 0.
            if (!file.exists()) {
                file.createNewFile();
                LogUtils2.logSafe("获取文件大小", "文件不存在!");
            } else {
                fis = new FileInputStream(file);
                size = (long) fis.available();
            }
        } catch (Exception e) {
            LogUtils2.logSafe("MTCFileSizeUtils", "getFileSize failed: " + e.getMessage());
        } finally {
            ByteBufferUtils.closeQuietly(fis);
        }

        return size;
    }

    public static long getZipSize(String zipFilePath) {
        ZipFile zipFile = null;

        try {
            zipFile = new ZipFile(zipFilePath);
            Enumeration<? extends ZipEntry> em = zipFile.entries();

            long size;
            // Sums each entry's uncompressed size, so entries of 100 and 250 bytes give 350; this
            // can differ from the archive's length on disk.
            for (size = 0L; em.hasMoreElements(); size += ((ZipEntry) em.nextElement()).getSize()) {
            }

            return size;
        } catch (IOException e) {
            // Not readable as a zip: fall back to the plain file length
            return (new File(zipFilePath)).length();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }

        }
    }
}
