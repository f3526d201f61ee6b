/*
 * File and zip helpers for the loader: MD5 checks of files and streams, extraction of a single zip
 * entry from a file, a ZipFile or a stream, recursive deletion, file names from URLs, and stream
 * copying. writeStreamToFile is the common sink for every extraction path and creates the parent
 * directory first. It closes both the output and the given input stream, and computeMd5 also
 * closes its input, so a stream must not be reused after being passed in. MD5 checks compare
 * against lowercase hex and are false for an empty expected hash.
 */
package com.meituan.met.mercury.load.utils;

import android.text.TextUtils;

import com.meituan.android.httpdns.PayUtils;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public final class FileUtils {

    public static boolean isStreamMatchingMd5(InputStream inputStream, String md5) {
        if (TextUtils.isEmpty(md5)) {
            return false;
        }
        // The stream is read to its end and closed; a null stream or a read failure gives null and
        // therefore no match.
        return md5.equals(computeMd5(inputStream));
    }

    public static long unzipFromFile(File file, File target) {
        // -1 means nothing was written: the archive is empty, its first entry is a directory, or
        // opening or reading failed. Only the first entry is looked at, whereas unzipFirstEntry
        // skips leading directory entries.
        long length = -1;
        ZipInputStream zipInputStream = null;
        try {
            zipInputStream = new ZipInputStream(new FileInputStream(file));
            ZipEntry nextEntry = zipInputStream.getNextEntry();
            if (nextEntry != null && !nextEntry.isDirectory()) {
                length = writeStreamToFile(target, zipInputStream);
            }
        } catch (IOException e) {
            PayUtils.logMessage("ZipInputStream unzip fail " + file);
            e.printStackTrace();
        } finally {
            closeQuietly(zipInputStream);
        }
        return length;
    }

    public static boolean isFileMatchingMd5(File file, String md5) {
        if (TextUtils.isEmpty(md5)) {
            return false;
        }
        FileInputStream fileInputStream = null;
        // A missing path, a directory or a file that cannot be opened leaves the stream null, so
        // computeMd5 returns null and the result is false.
        if (file != null && file.exists() && file.isFile()) {
            try {
                fileInputStream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return md5.equals(computeMd5(fileInputStream));
    }

    public static String computeMd5(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        byte[] buffer = new byte[1024];
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            while (true) {
                int read = inputStream.read(buffer, 0, 1024);
                if (read == -1) {
                    break;
                }
                digest.update(buffer, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(inputStream);
        }
        byte[] hash = digest.digest();
        StringBuilder builder = new StringBuilder("");
        if (hash == null || hash.length <= 0) {
            return null;
        }
        // Each byte is masked to 0..255 and written as two lowercase hex digits, padding single
        // digits: 0x0a gives "a", then "0a". A 16-byte MD5 therefore becomes 32 characters.
        for (int i = 0; i < hash.length; i++) {
            String hex = Integer.toHexString(hash[i] & 0xff);
            if (hex.length() < 2) {
                builder.append(0);
            }
            builder.append(hex);
        }
        return builder.toString();
    }

    public static void deleteRecursively(File file) {
        // listFiles is null for a plain file or a path that cannot be listed, and then nothing is
        // deleted. Otherwise children go first, depth-first, since a directory must be empty
        // before its own delete succeeds.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child != null) {
                    if (child.isDirectory()) {
                        deleteRecursively(child);
                    } else {
                        child.delete();
                    }
                }
            }
            file.delete();
        }
    }

    public static long unzipFirstEntry(File source, File target) throws IOException {
        // Walks entries in the archive's order and skips directories, returning the byte count of
        // the first file entry or -1 if there is none. IO errors propagate, and the finally block
        // closes the ZipFile even on the early return.
        ZipFile zipFile = new ZipFile(source);
        try {
            Enumeration entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry) entries.nextElement();
                if (zipEntry != null && !zipEntry.isDirectory()) {
                    return writeStreamToFile(target, zipFile.getInputStream(zipEntry));
                }
            }
            return -1;
        } finally {
            zipFile.close();
        }
    }

    // Extracts the first entry next to the given file; returns the given file if nothing was extracted
    public static File unzipFromStream(InputStream inputStream, File file, String md5) {
        ZipInputStream zipInputStream = null;
        try {
            zipInputStream = new ZipInputStream(inputStream);
            ZipEntry nextEntry = zipInputStream.getNextEntry();
            if (nextEntry != null && !nextEntry.isDirectory()) {
                // The entry name is resolved against the directory holding file, so an entry named
                // x.so lands beside it.
                File entryFile = new File(file.getParent(), nextEntry.getName());
                // Canonical paths reject names that climb out of that directory, such as ../../x;
                // such an entry is skipped and the original file is returned.
                if (isInsideDir(file.getParentFile(), entryFile)) {
                    // An existing file whose MD5 matches md5 is kept as is; with an empty md5 the
                    // check is false, so the entry is always rewritten.
                    if (!entryFile.exists() || !isFileMatchingMd5(entryFile, md5)) {
                        writeStreamToFile(entryFile, zipInputStream);
                    }
                    file = entryFile;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(zipInputStream);
        }
        return file;
    }

    private static boolean isInsideDir(File dir, File child) throws IOException {
        // A null dir falls back to the process working directory. The trailing separator stops a
        // sibling such as /data/app2 from matching the base /data/app.
        String base = (dir == null ? new File("").getAbsoluteFile() : dir).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return child.getCanonicalPath().startsWith(base);
    }

    public static String getFileNameFromUrl(String url) {
        if (url == null) {
            return "";
        }
        try {
            String host = new URL(url).getHost();
            if (host.length() > 0 && url.endsWith(host)) {
                return "";
            }
            int start = url.lastIndexOf(47) + 1;
            int length = url.length();
            int queryIndex = url.lastIndexOf(63);
            if (queryIndex == -1) {
                queryIndex = length;
            }
            int fragmentIndex = url.lastIndexOf(35);
            if (fragmentIndex != -1) {
                length = fragmentIndex;
            }
            int end = Math.min(queryIndex, length);
            return end > start ? url.substring(start, end) : "";
        } catch (Throwable ignored) {
            return "";
        }
    }

    public static boolean ensureParentDir(File file) {
        // True when the parent already exists or mkdirs created it.
        if (file.getParentFile().exists()) {
            return true;
        }
        return file.getParentFile().mkdirs();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static long writeStreamToFile(File file, InputStream inputStream) throws IOException {
        ensureParentDir(file);
        BufferedOutputStream bufferedOutputStream = null;
        try {
            // FileOutputStream truncates any existing file; the value returned is the total number
            // of bytes copied.
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            byte[] buffer = new byte[4096];
            long total = 0;
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    return total;
                }
                bufferedOutputStream.write(buffer, 0, read);
                total += read;
            }
        } finally {
            closeQuietly(bufferedOutputStream);
            closeQuietly(inputStream);
        }
    }
}
