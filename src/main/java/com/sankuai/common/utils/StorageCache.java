/*
 * Keeps one string per file name in memory and on disk, with writes done later on a background
 * executor. setData records the value as pending in a shared CachedStorage and queues a
 * CommitTask; readData returns a pending value straight from memory and reads the file only when
 * nothing is pending. commit writes to disk under the entry's write lock while readData reads
 * under the read lock, and the entry's monitor guards data and dirty. Values are compared by
 * reference, not by equals.
 */
package com.sankuai.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.sankuai.android.jarvis.Jarvis;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * @brief cached string storage backed by a CIPStorage file
 */
public final class StorageCache {

    /**
     * Shared state for one file: data holds a value not yet written and dirty marks a pending
     * delete; with both unset, readers go to the file.
     */
    public static final class CachedStorage {
        public final Context context;
        public final String name;
        //pending value waiting to be written to the file
        public volatile String data;
        //set when a null value (file deletion) is pending
        public volatile boolean dirty;
        public ReentrantReadWriteLock lock;
        public CachedStorage(Context context, String name) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.name = name;
            this.lock = new ReentrantReadWriteLock();
        }

        /**
         * Puts a value that failed to reach disk back as pending, unless a newer value or delete
         * is already pending, so readData keeps seeing it.
         */
        private synchronized void restorePending(String data) {
            if (this.data == null && !this.dirty) {
                if (data == null) {
                    this.dirty = true;
                } else {
                    this.data = data;
                }
            }
        }

        public final boolean commit(String data, boolean force) {
            if (this.context == null || TextUtils.isEmpty(this.name)) {
                return false;
            }
            // Unforced calls first record data as pending like setData and return true early if
            // the same reference is already pending; CommitTask passes force because setData has
            // already recorded it.
            synchronized (this) {//skip the write if the value has not changed
                if (!force) {
                    if (data == null && !this.dirty) {
                        this.dirty = true;
                    } else if (this.data != data) {
                        this.dirty = false;
                    } else {
                        return true;
                    }
                    this.data = data;
                }
            }
            lock.writeLock().lock();
            FileOutputStream fos = null;
            OutputStreamWriter outputStreamWriter = null;
            BackupFile backupFile = null;
            synchronized (this) {
                // With the write lock held, the commit claims the pending value: clearing data
                // sends readData to disk, and its read lock waits until this write ends. A
                // different pending reference means a newer setData whose own task will write it.
                if (this.data == null && data == null && this.dirty) {
                    //pending deletion, clear the flag
                    this.dirty = false;
                } else if (this.data != data) {
                    //data has been changed by others, never mind, quit
                    lock.writeLock().unlock();
                    // The try below has not been entered, so the lock is released by hand before
                    // leaving.
                    return true;
                } else {
                    this.data = null;
                }
            }
            try {
                // The entry name may contain slashes, as the one in readData does, so the file can
                // sit in nested directories created below.
                File file = new File(CIPStorageCenter.requestFilePath(context, "mtplatform_common_utils", "JsonStorage"), name);
                boolean cond = file.exists();
                if (!cond) {
                    if (data == null) {
                        // Deleting a file that does not exist counts as success.
                        return true;
                    }
                    // Fails when the parent directory cannot be created or the file already
                    // exists.
                    cond = (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) ? false : file.createNewFile();
                }
                if (cond) {
                    backupFile = new BackupFile(file);
                    try {
                        if (data == null) {
                            backupFile.delete();
                        } else {
                            // Text is written as UTF-8, the charset readData decodes with.
                            fos = backupFile.startWrite();
                            outputStreamWriter = new OutputStreamWriter(fos, "UTF-8");
                            outputStreamWriter.write(data);
                            outputStreamWriter.flush();
                            backupFile.commitWrite(fos);
                        }
                    } catch (IOException e) {
                        // On failure finishWrite gets the open stream, then the value is restored
                        // as pending and false returned.
                        if (backupFile != null) {
                            backupFile.finishWrite(fos);
                        }
                        restorePending(data);
                        return false;
                    }
                } else {
                    restorePending(data);
                    return false;
                }
            } catch (IOException e) {
                restorePending(data);
                return false;
            } finally {
                lock.writeLock().unlock();
                IoUtils.closeQuietly(outputStreamWriter);
                IoUtils.closeQuietly(fos);
            }
            return true;
        }
    }

    public interface Callback2 {
        void onComplete();
    }

    /**
     * Keyed by file name only, so the context of the first caller is kept for later ones;
     * getInstance is synchronized so each name gets one entry.
     */
    public static final HashMap<String, CachedStorage> instances = new HashMap<String, CachedStorage>();

    public static synchronized CachedStorage getInstance(Context context, String fileName) {
        if (!instances.containsKey(fileName)) {
            instances.put(fileName, new CachedStorage(context, fileName));
        }
        return instances.get(fileName);
    }

    public static String readData(Context context) {
        final String name = "base/abtestv2/ABTestImpl/data/abtest_client_data";
        String data = null;
        if (context == null || TextUtils.isEmpty(name)) {
            return data;
        }
        CachedStorage entry = getInstance(context, name);
        if (entry.context == null || TextUtils.isEmpty(entry.name)) {
            return data;
        }
        synchronized (entry) {
            // A pending value is returned without disk access; a pending delete returns null.
            if (entry.dirty || entry.data != null) {
                data = entry.data;
                return data;
            }
        }
        entry.lock.readLock().lock();
        InputStreamReader inputStreamReader = null;
        FileInputStream fis = null;
        try {
            File file = new File(CIPStorageCenter.requestFilePath(entry.context, "mtplatform_common_utils", "JsonStorage"), entry.name);
            if (!file.exists()) {
                return data;
            }
            File file_old = new File(file.getPath() + ".bak");
            // A leftover .bak file replaces the main file before reading, under the entry monitor.
            synchronized (entry) {
                if (file_old.exists()) {//用 .bak 备份恢复文件
                    file.delete();
                    file_old.renameTo(file);
                }
            }
            fis = new FileInputStream(file);
            try {
                inputStreamReader = new InputStreamReader(fis, "UTF-8");
                try {
                    StringBuilder sb = new StringBuilder();
                    char[] buf = new char[1024 * 16];
                    for (int len; (len = inputStreamReader.read(buf)) != -1; ) {
                        sb.append(buf, 0, len);
                    }
                    // Only a fully read file is returned; an IOException midway leaves data null.
                    data = sb.toString();
                } catch (IOException e) {
                    //Do Nothing
                }
            } catch (IOException e) {
                //Do Nothing
            }
        } catch (IOException e) {
            //Do Nothing
        } finally {
            entry.lock.readLock().unlock();
            IoUtils.closeQuietly(inputStreamReader);
            IoUtils.closeQuietly(fis);
        }
        return data;//return what read from file or local cached data or null if not found
    }

    public static void setData(Context context, String data) {
        final String name = "base/abtestv2/ABTestImpl/data/abtest_client_data";
        if (context == null || TextUtils.isEmpty(name)) {
            return;
        }
        CachedStorage entry = getInstance(context, name);
        if (entry.context == null || TextUtils.isEmpty(entry.name)) {
            return;
        }
        boolean needCommit = false;
        synchronized (entry) {
            // Same pending rules as commit: null with no pending delete marks one, a different
            // reference replaces the value, and re-setting the same reference or a second null
            // queues nothing. Example: calling setData twice with one String object while the
            // first is still pending queues one task, while two new String copies with equal text
            // queue two.
            if (data == null && !entry.dirty) {
                entry.dirty = true;
                needCommit = true;
            } else if (entry.data != data) {
                entry.dirty = false;
                needCommit = true;
            }
            entry.data = data;
        }
        if (needCommit) {
            // The write happens later on the Jarvis executor; until it runs, readData returns the
            // value from memory.
            Jarvis.obtainExecutor().execute(new CommitTask(entry, data));
        }
    }

}
