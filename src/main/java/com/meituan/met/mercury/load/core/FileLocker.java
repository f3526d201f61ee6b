/*
 * Holds an exclusive OS-level lock on one file path so that separate processes can take turns on
 * the work the lock guards. acquire creates the parent directory if needed, opens the file and
 * locks its channel, retrying when the lock call reports a deadlock; release deletes the file and
 * closes the lock, channel and stream. Each locker that currently holds its lock is recorded, with
 * its holding thread, in the static held map. cleanup scans that map and releases any lock whose
 * thread has died.
 */
package com.meituan.met.mercury.load.core;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;

import com.sankuai.common.utils.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FileLocker {

    public final String path;
    @GuardedBy("this") public File file;
    @GuardedBy("this") public FileLock lock;
    @GuardedBy("this") public FileChannel channel;
    @GuardedBy("this") public FileOutputStream outputStream;
    /** The thread that holds the lock, while it is held. */
    public volatile Thread owner;
    /** Each locker that holds its lock now. */
    public static final Map<FileLocker, Boolean> held = new ConcurrentHashMap<>();

    public FileLocker(final String path) {
        this.path = path;
    }

    public final void acquire() throws IOException {
        file = new File(this.path);
        File dir = file.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Opening a FileOutputStream creates the file, or truncates it if it already exists, so
        // the channel always has a file to lock.
        outputStream = new FileOutputStream(file);
        channel = outputStream.getChannel();
        // retry a few times while the lock reports a deadlock
        int i = 0;
        // The loop makes at most six attempts with 10 ms sleeps between them, after which the
        // IOException at the end is thrown.
        while (i < 6) {
            try {
                // channel.lock() blocks until it gets an exclusive lock on the whole file.
                lock = channel.lock();
                owner = Thread.currentThread();
                held.put(this, Boolean.TRUE);
                return;
            } catch (IOException e) {
                String message = e.getMessage();
                if (message == null
                        || !message.contains("Resource deadlock would occur")) {
                    throw e;
                }
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException ignore) {
                    // This restores the interrupt flag before reporting the interruption as an
                    // InterruptedIOException, so callers still see that the thread was
                    // interrupted.
                    Thread.currentThread().interrupt();
                    throw new InterruptedIOException("FileLock interrupted");
                    
                }
                i++;
            }
        }
        throw new IOException("FileLock failed: (end retry)");
    }

    public final void release() {
        try {
            if (file != null && file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
        }
        if (lock != null) {
            try {
                lock.close();
            } catch (IOException ie) {
            }
        }
        IoUtils.closeQuietly(channel);
        IoUtils.closeQuietly(outputStream);
        lock = null;
        channel = null;
        outputStream = null;
        owner = null;
        // Removing the locker from held means cleanup will no longer consider it.
        held.remove(this);
    }

    /**
     * Releases each lock whose holding thread has ended without releasing it, so the other
     * processes waiting on the lock file go on.
     */
    public static void cleanup() {
        // The ConcurrentHashMap iterator does not throw ConcurrentModificationException when
        // release removes entries during the scan.
        Iterator<FileLocker> iterator = held.keySet().iterator();
        while (iterator.hasNext()) {
            FileLocker locker = iterator.next();
            Thread thread = locker.owner;
            if (thread != null && !thread.isAlive()) {
                locker.release();
            }
        }
    }

    @NonNull
    public static FileLocker create(@NonNull final String path) {
        return new FileLocker(path);
    }
}
