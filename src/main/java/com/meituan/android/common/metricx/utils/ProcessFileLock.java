/*
 * Takes an exclusive file lock on kitefly/metrics_traffic.lock in the app's files directory, so
 * that one process at a time holds it. The constructor opens the file and tries for the lock.
 * fileLock stays null when the lock could not be taken, and callers must call release to free the
 * lock and close the file.
 */
package com.meituan.android.common.metricx.utils;

import android.content.Context;

import com.sankuai.common.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public final class ProcessFileLock {
    /**
     * Static, so the tag that create sets applies to the log lines of every instance.
     */
    public static String lockTag = "ProcessLock";
    public final RandomAccessFile lockFile;
    public final FileChannel lockChannel;
    public FileLock fileLock;

    public ProcessFileLock(Context context) throws IOException {
        File file = new File(context.getFilesDir(), "kitefly/metrics_traffic.lock");
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        lockFile = new RandomAccessFile(file, "rw");
        lockChannel = lockFile.getChannel();
        if (lockChannel != null) {
            FileLock tryLock = null;
            int i = 0;
            // Makes up to three non-blocking attempts. After an attempt finds the lock held, it
            // waits 10 ms. An exception is logged, and the next attempt follows without waiting.
            while (i < 3) {
                i++;
                try {
                    tryLock = lockChannel.tryLock();
                    if (tryLock != null) {
                        break;
                    }
                    Thread.sleep(10);
                } catch (Exception e) {
                    Logger2.errorFormat(lockTag, "进程锁获取失败，error:", e.getLocalizedMessage());
                }
            }
            fileLock = tryLock;
        }
    }

    public static ProcessFileLock create(Context context) throws IOException {
        if (context == null) {
            // A null context gives null rather than a lock object, so callers must check for it.
            return null;
        }
        lockTag = "ProcessLock_metrics_traffic.lock";
        return new ProcessFileLock(context);
    }

    public final void release() throws IOException {
        // Skipped when the lock was never taken or is no longer valid; the channel and the file
        // are closed in either case.
        if (fileLock != null && fileLock.isValid()) {
            try {
                fileLock.release();
            } catch (IOException e) {
                Logger2.errorFormat(lockTag, "close cacheLock 释放失败，error:", e.getLocalizedMessage());
            }
        }
        IoUtils.closeQuietly(lockChannel);
        IoUtils.closeQuietly(lockFile);
    }
}
