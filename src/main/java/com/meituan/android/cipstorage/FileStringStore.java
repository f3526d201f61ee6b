/*
 * Caches and persists one string per file path. A static map holds one FileEntry per path, created
 * on first use under the class lock, and each entry serves as the lock for reads and writes of its
 * file. writeString updates the entry's in-memory value first, then writes through
 * AtomicFileWriter, or deletes the file for a null value. readString answers from the entry when
 * it holds a value or a pending clear. Otherwise it reads the file, first restoring any ".bak"
 * copy over it.
 */
package com.meituan.android.cipstorage;

import android.content.Context;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;

public final class FileStringStore {
    /**
     * Entries are never removed, so the map grows with each distinct path used.
     */
    public static final HashMap<String, FileEntry> instances = new HashMap<String, FileStringStore.FileEntry>();

    public static synchronized FileEntry getInstance(Context context, String filePath) {
        if (!instances.containsKey(filePath)) {
            instances.put(filePath, new FileEntry(context, filePath));
        }

        return instances.get(filePath);
    }

    public static String readString(Context ctx, String filePath) {
        if (ctx == null || TextUtils.isEmpty(filePath)) {
            return null;
        }
        FileStringStore.FileEntry fileEntry = getInstance(ctx, filePath);
        if (fileEntry.context == null || TextUtils.isEmpty(fileEntry.filePath)) {
            return null;
        }
        synchronized (fileEntry) {
            // A cleared entry whose deletion has not yet run returns its value, which is null,
            // without touching the file.
            if (fileEntry.cleared) {
                return fileEntry.value;
            }
            if (fileEntry.value != null) {
                return fileEntry.value;
            }
            String result = null;
            FileInputStream is = null;
            InputStreamReader reader = null;
            try {
                File file = new File(fileEntry.filePath);

                if (!file.exists()) {
                    return null;
                }

                File bakFile = new File(file.getPath() + ".bak");
                // When a ".bak" copy sits beside the file, it replaces the file before reading.
                if (bakFile.exists()) {
                    // 存在备份文件时用备份文件恢复
                    file.delete();
                    bakFile.renameTo(file);
                }
                is = new FileInputStream(file);
                reader = new InputStreamReader(is, "UTF-8");
                StringBuilder content = new StringBuilder();
                // Reads UTF-8 text in chunks of 0x4000 chars; any IOException makes the method
                // return null.
                char[] buf = new char[0x4000];
                int count;
                while ((count = reader.read(buf)) != -1) {
                    content.append(buf, 0, count);
                }
                result = content.toString();
            } catch (IOException e) {
            } finally {
                FileEntry.closeQuietly(reader);
                FileEntry.closeQuietly(is);

            }
            return result;
        }
    }

    public static boolean writeString(Context ctx, String filePath, String value) {
        boolean result = false;
        if (ctx == null || TextUtils.isEmpty(filePath)) {
            return false;
        }
        FileStringStore.FileEntry fileEntry = getInstance(ctx, filePath);
        if (fileEntry.context == null || TextUtils.isEmpty(fileEntry.filePath)) {
            return false;
        }
        synchronized (fileEntry) {
            // This first phase only records intent. A first null marks the entry cleared, and a
            // value that is a different reference (compared with !=, not equals) marks it changed.
            // If neither applies, the call returns true with no disk access.
            if (value == null && !fileEntry.cleared) {
                fileEntry.cleared = true;
                result = true;
            } else if (fileEntry.value != value) {
                fileEntry.cleared = false;
                result = true;
            }
            fileEntry.value = value;
        }
        if (!result) {
            return true;
        }

        FileOutputStream fileOutputStream = null;
        AtomicFileWriter fileWriter = null;
        OutputStreamWriter writer = null;
        // The lock is dropped between phases, so another writeString may have replaced the value;
        // only the writer whose value is still current goes on to disk.
        synchronized (fileEntry) {
            if (fileEntry.value == null && value == null && fileEntry.cleared) {
                // Resetting cleared lets later reads fall through to the file, which this call
                // then deletes.
                fileEntry.cleared = false;
            } else if (fileEntry.value != value) {
                // 值已被之后的写入替换，由之后的写入落盘
                return true;
            } else {
                // Clearing the cached value makes reads after this write go to the file.
                fileEntry.value = null;
            }
            try {
                File file = new File(fileEntry.filePath);
                boolean fileReady = true;
                if (!file.exists()) {
                    // A null value with no file means nothing to delete, so this counts as
                    // success.
                    if (value == null) {
                        return true;
                    }
                    // Creates missing parent directories and the empty file; if either step fails,
                    // the write returns false.
                    if ((file.getParentFile().exists() || file.getParentFile().mkdirs()) && file.createNewFile()) {
                        fileReady = true;
                    } else {
                        fileReady = false;
                    }
                }
                if (!fileReady) {
                    return false;
                }
                fileWriter = new AtomicFileWriter(file);
                if (value == null) {
                    fileWriter.deleteFiles();
                    return true;
                }

                fileOutputStream = fileWriter.startWrite();
                writer = new OutputStreamWriter(fileOutputStream, "UTF-8");
                writer.write(value);
                writer.flush();
                fileWriter.finishWrite(fileOutputStream);
                result = true;

            } catch (IOException e) {
                // failWrite receives the stream from startWrite, which is still null if startWrite
                // itself threw.
                if (fileWriter != null) {
                    fileWriter.failWrite(fileOutputStream);
                }
                result = false;
            } finally {
                FileEntry.closeQuietly(writer);
                FileEntry.closeQuietly(fileOutputStream);
            }
        }

        return result;
    }

    public static final class FileEntry {
        public final Context context;
        public final String filePath;
        public volatile boolean cleared;
        public volatile String value;

        public FileEntry(Context ctx, String filePath) {
            // Prefers the application context, so the statically cached entry holds the app-wide
            // context rather than the one passed in.
            this.context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
            this.filePath = filePath;
        }

        /**
         * Accepts null and ignores any IOException from close.
         */
        public static void closeQuietly(Closeable closeable) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
