/*
 * Static helpers for common file work on paths and File objects, sharing no state. Most of them
 * report failure by returning false or null and printing the stack trace rather than throwing.
 * unzip is the exception: it lets I/O errors from opening and extracting propagate. One copy uses
 * FileChannel transfers, and unzip checks canonical paths to keep entries inside the target
 * folder.
 */
package com.sankuai.common.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class FileUtils {

    /**
     * Any exception, including the NullPointerException that new File(null) raises, leaves the
     * result false.
     */
    public static boolean fileExists(String filePath) {
        boolean flag = false;
        try {
            File file = new File(filePath);
            flag = file.exists();
        } catch (SecurityException securityexception) {
            securityexception.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return flag;
    }

    /**
     * Returns true at once when a directory already exists. A regular file at the path fails the
     * directory test and makes mkdirs return false. Only SecurityException is caught, so a null
     * path throws.
     */
    public static boolean createDirectory(String dirPath) {
        boolean result = false;
        try {
            File file = new File(dirPath);
            boolean flag = false;
            if (file.exists() && file.isDirectory()) {
                flag = true;
            }
            if (flag)
                result = true;
            else
                result = file.mkdirs();
        } catch (SecurityException securityexception) {
            securityexception.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * File.delete removes only files and empty directories; clearDirectory can empty a directory
     * first.
     */
    public static boolean deleteFile(String filePath) {
        boolean result = false;
        try {
            File file = new File(filePath);
            result = file.delete();
        } catch (SecurityException securityexception) {
            securityexception.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Rename is attempted only when the source exists; otherwise the result is false.
     */
    public static boolean renameFile(String oldFilePath, String newFilePath) {
        boolean flag = false;
        try {
            File file = new File(oldFilePath);
            File file1 = new File(newFilePath);
            if (file.exists())
                flag = file.renameTo(file1);
        } catch (SecurityException securityexception) {
            securityexception.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /** Free bytes on the internal data partition. */
    public static long getInternalAvailableSize() {
        return android.os.Environment.getDataDirectory().getUsableSpace();
    }

    /** Free bytes on the external storage, 0 when none is mounted. */
    public static long getExternalAvailableSize() {
        if (!android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            return 0;
        }
        return android.os.Environment.getExternalStorageDirectory().getUsableSpace();
    }

    /**
     * The destination is created or truncated when it is opened.
     */
    public static boolean copyFile(String src, String dst) {
        boolean flag = false;
        FileInputStream fileinputstream = null;
        FileOutputStream fileoutputstream = null;
        FileChannel filechannel = null;
        FileChannel filechannel1 = null;
        try {
            fileinputstream = new FileInputStream(src);
            fileoutputstream = new FileOutputStream(dst);
            filechannel = fileinputstream.getChannel();
            filechannel1 = fileoutputstream.getChannel();
            long size = filechannel.size();
            long position = 0L;
            while (position < size) {
                // transferTo may move fewer bytes than asked, so position advances by each
                // returned count. For example, a 10 MB file moved 8 MB in the first call asks for
                // the last 2 MB next. A zero or negative count stops the loop, and only a full
                // copy sets flag true; an empty source skips the loop and counts as copied.
                long count = filechannel.transferTo(position, size - position, filechannel1);
                if (count <= 0L)
                    break;
                position += count;
            }
            flag = position == size;
            filechannel.close();
            if (filechannel1 != null) {
                filechannel1.close();
            }
            fileinputstream.close();
            fileoutputstream.close();
        } catch (FileNotFoundException filenotfoundexception) {
            filenotfoundexception.printStackTrace();
            try {
                if (filechannel != null)
                    filechannel.close();
                if (filechannel1 != null)
                    filechannel1.close();
                if (fileinputstream != null)
                    fileinputstream.close();
                if (fileoutputstream != null)
                    fileoutputstream.close();
            } catch (IOException ioexception) {
                ioexception.printStackTrace();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            try {
                // The finally block closes everything on every path; closing an already closed
                // stream or channel has no effect.
                if (filechannel != null)
                    filechannel.close();
                if (filechannel1 != null)
                    filechannel1.close();
                if (fileinputstream != null)
                    fileinputstream.close();
                if (fileoutputstream != null)
                    fileoutputstream.close();
            } catch (IOException ioexception1) {
                ioexception1.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * Recurses depth first, so each subdirectory is emptied before its own delete, which would
     * fail on a non-empty directory. The folder at filePath itself is kept.
     */
    public static boolean clearDirectory(String filePath) {
        if (TextUtils.isEmpty(filePath))
            return false;
        try {
            File file = new File(filePath);
            File afile[] = file.listFiles();
            // listFiles returns null when the path is not a directory or cannot be read, which
            // gives false.
            if (afile == null)
                return false;
            for (File value : afile) {
                if (value.isDirectory())
                    clearDirectory(value.getPath());
                // Individual delete failures are not checked, so the method can return true with
                // entries left behind.
                value.delete();
            }
        } catch (SecurityException securityexception) {
            securityexception.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * readLine accepts \n, \r and \r\n as line ends, and each line, the last included, gets '\n'
     * appended. For example, "a\r\nb" becomes "a\nb\n". An empty file gives "", and any failure
     * gives null.
     */
    public static String readTextFile(String path) {
        String fileData = null;

        StringBuilder sb = new StringBuilder();
        FileReader in = null;
        BufferedReader reader = null;

        try {
            in = new FileReader(path);
            reader = new BufferedReader(in);
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }

            fileData = sb.toString();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }

                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fileData;
    }

    /**
     * Lines are joined with no separator, so "a\nb" reads as "ab". FileReader decodes with the
     * platform default charset.
     */
    public static String readFile(File file) {
        String fileData = null;

        StringBuilder sb = new StringBuilder();
        FileReader in = null;
        BufferedReader reader = null;

        try {
            in = new FileReader(file);
            reader = new BufferedReader(in);
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            fileData = sb.toString();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }

                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fileData;
    }

    /**
     * Returns false when the archive is missing or not a regular file, or when the target folder
     * cannot be created.
     */
    public static boolean unzip(final File zipFile, final File folder) throws IOException {
        if (!zipFile.exists() || !zipFile.isFile()) {
            return false;
        }

        if (!folder.exists()) {
            if (!folder.mkdirs()) {
                return false;
            }
        }

        final ZipFile zip = new ZipFile(zipFile);
        try {
            final Enumeration<? extends ZipEntry> entries = zip.entries();
            final String canonicalTargetPath = folder.getCanonicalPath();
            // The trailing separator keeps a sibling such as /data/out2 from passing a prefix
            // check against /data/out.
            final String targetPrefix = canonicalTargetPath.endsWith(File.separator)
                    ? canonicalTargetPath : canonicalTargetPath + File.separator;
            while (entries.hasMoreElements()) {
                final ZipEntry entry = entries.nextElement();
                if (null == entry) {
                    continue;
                }
                final File entryFile = new File(folder, entry.getName());
                // Rejects entries that would land outside the target folder.
                final String canonicalEntryPath = entryFile.getCanonicalPath();
                if (!canonicalEntryPath.equals(canonicalTargetPath) && !canonicalEntryPath.startsWith(targetPrefix)) {
                    throw new IOException("potential coverage");
                }
                final File parentEntry = entryFile.getParentFile();
                // Parents are created for file entries whose directory entries come later or are
                // absent from the archive.
                if (!parentEntry.exists()) {
                    parentEntry.mkdirs();
                }
                if (entry.isDirectory()) {
                    entryFile.mkdirs();
                } else {
                    InputStream in = null;
                    FileOutputStream out = null;
                    try {
                        in = zip.getInputStream(entry);
                        out = new FileOutputStream(entryFile);
                        IoUtils.copy(in, out);
                    } finally {
                        IoUtils.closeQuietly(out);
                        IoUtils.closeQuietly(in);
                    }
                }
            }
            return true;
        } finally {
            zip.close();
        }
    }

    /**
     * Mode false truncates any existing file, and FileWriter encodes with the platform default
     * charset. A null content makes write throw, which yields false.
     */
    public static boolean writeFile(File outFile, String content) {
        boolean result = false;
        FileWriter out = null;

        try {
            out = new FileWriter(outFile, false);
            out.write(content);
            result = true;
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }
}
