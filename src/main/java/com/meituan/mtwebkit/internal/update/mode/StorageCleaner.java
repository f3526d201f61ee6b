/*
 * Tracks two persisted delete flags, one for before download and one for after download, and
 * clears each flag once no other process seems to be using MTWebView files. enableDelete* sets a
 * flag only when CIPSStrategy.s() holds. scheduleDelete and resetIdleDeleteStatus clear a flag
 * after isSafeToDelete passes. updateDeleteProcessSet copies the current flag into a per-flag set
 * of process names. isSafeToDelete reads those sets so that processes which opted into deletion do
 * not block it. The mapping files it walks are named after processes, and lockFileName is this
 * process's name.
 */
package com.meituan.mtwebkit.internal.update.mode;

import com.meituan.android.cipstorage.CIPSStrategy;
import com.meituan.mtwebkit.internal.MTWebViewConfigManager;
import com.meituan.mtwebkit.internal.MTWebViewContext;
import com.meituan.mtwebkit.internal.MTWebViewFiles;
import com.meituan.mtwebkit.internal.MTWebViewManager;
import com.sankuai.android.jarvis.Jarvis;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

public final class StorageCleaner {
    /**
     * Read once when the class loads, then compared with mapping file names to pick out this
     * process's own file.
     */
    public static final String lockFileName = MTWebViewContext.getProcessName();

    /**
     * Only ever sets the flag. Clearing it is left to resetDeleteStatus.
     */
    public static void enableDeleteAfterDownload() {
        if (CIPSStrategy.s()) {
            MTWebViewConfigManager.setDeleteAfterDownloadStatus(true);
        }
    }

    public static void enableDeleteBeforeDownload() {
        if (CIPSStrategy.s()) {
            MTWebViewConfigManager.setDeleteBeforeDownloadStatus(true);
        }
    }

    /**
     * Each flag is checked and cleared on its own, so one can be cleared while the other stays
     * set.
     */
    public static void resetIdleDeleteStatus() {
        if (CIPSStrategy.s() && isSafeToDelete(true)) {
            resetDeleteStatus(true);
        }
        if (CIPSStrategy.s() && isSafeToDelete(false)) {
            resetDeleteStatus(false);
        }
    }

    public static void scheduleDeferredDeletes() {
        scheduleDelete(true);
        scheduleDelete(false);
    }

    /**
     * Does nothing unless the matching flag is already set.
     */
    public static void scheduleDelete(final boolean beforeDownload) {
        if (!(beforeDownload ? MTWebViewConfigManager.getDeleteBeforeDownloadStatus() : MTWebViewConfigManager.getDeleteAfterDownloadStatus())) {
            return;
        }
        // A new executor is created on each call. Its own task shuts it down on every path, so the
        // thread does not outlive the job.
        final ScheduledExecutorService updateExecutor = Jarvis.newSingleThreadScheduledExecutor("LowFreqAndStorageCheckUpdate");
        updateExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                // Safety is checked once, before the wait. The flag is then cleared after 10 s for
                // the before-download case, or 2 s for the after-download case, without checking
                // again.
                if (isSafeToDelete(beforeDownload)) {
                    try {
                        if (beforeDownload) {
                            Thread.sleep(10000L);
                        } else {
                            Thread.sleep(2000L);
                        }

                        resetDeleteStatus(beforeDownload);
                    } catch (InterruptedException e) {
                        // On interrupt the flag stays set and the exception is rethrown unchecked.
                        // The finally block still shuts the executor down.
                        throw new RuntimeException(e);
                    } finally {
                        updateExecutor.shutdown();
                    }
                } else {
                    updateExecutor.shutdown();
                }
            }
        });
    }

    /**
     * Mirrors the current flag into the process set: a set flag adds the name and a clear flag
     * removes it. Since it is a set, adding the same name twice has no effect. The set is then
     * written back through the matching setter.
     */
    public static void updateDeleteProcessSet(String currentProcessName, boolean beforeDownload) {
        Set<String> deleteProcessSet = beforeDownload ? MTWebViewConfigManager.getDeleteBeforeDownloadProcessSet() : MTWebViewConfigManager.getDeleteAfterDownloadProcessSet();

        boolean deleteStatus = beforeDownload ? MTWebViewConfigManager.getDeleteBeforeDownloadStatus() : MTWebViewConfigManager.getDeleteAfterDownloadStatus();
        if (deleteStatus) {
            deleteProcessSet.add(currentProcessName);
        } else {
            deleteProcessSet.remove(currentProcessName);
        }

        if (beforeDownload) {
            MTWebViewConfigManager.setDeleteBeforeDownloadProcessSet(deleteProcessSet);
        } else {
            MTWebViewConfigManager.setDeleteAfterDownloadProcessSet(deleteProcessSet);
        }
    }

    /**
     * Returns false as soon as any mapping file looks in use by a process whose name is not in the
     * chosen delete set. It returns true when there are no mapping keys or when no file blocks.
     */
    public static boolean isSafeToDelete(boolean beforeDownload) {
        Set<String> activeProcessSet = MTWebViewFiles.getMappingKeys();
        // No mapping keys means there is no process to protect.
        if (activeProcessSet == null) return true;

        for (String activeProcessName : activeProcessSet) {
            File activeProcessMappingFolder = MTWebViewFiles.getMappingDir(activeProcessName);
            if (activeProcessMappingFolder.exists() && activeProcessMappingFolder.isDirectory()) {
                File[] processMappingFiles = activeProcessMappingFolder.listFiles();
                // listFiles returns null on an I/O error, and such a folder is skipped.
                if (processMappingFiles == null) continue;
                for (File file : processMappingFiles) {
                    String fileName = file.getName();
                    Set<String> deleteSet = beforeDownload ? MTWebViewConfigManager.getDeleteBeforeDownloadProcessSet() : MTWebViewConfigManager.getDeleteAfterDownloadProcessSet();
                    boolean shouldDelete = deleteSet.contains(fileName);
                    // This process's own file is not lock-tested. It blocks only when MTWebView is
                    // loaded here and this process is not in the delete set.
                    if (lockFileName.equals(file.getName())) {
                        if (MTWebViewManager.isMTWebViewLoaded() && !shouldDelete) {
                            return false;
                        }
                        continue;
                    }

                    // 无法获取文件锁时视为该文件被占用
                    boolean locked;
                    RandomAccessFile raf = null;
                    try {
                        raf = new RandomAccessFile(file, "rw");
                        FileChannel channel = raf.getChannel();
                        // A lock that can be taken is released at once, because only whether it
                        // could be taken matters. A null result or an IOException both count as
                        // busy.
                        FileLock lock = channel.tryLock();
                        if (lock != null) {
                            lock.release();
                            locked = false;
                        } else {
                            locked = true;
                        }
                    } catch (IOException ignored) {
                        locked = true;
                    } finally {
                        // Closing the file also closes its channel, so no handle is left open for
                        // the next file.
                        if (raf != null) {
                            try {
                                raf.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                    // A busy file blocks deletion unless its name is in the delete set. For
                    // example, a locked file "p2" with "p2" in the set does not block.
                    if (locked && !shouldDelete) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public static void refreshDeleteProcessSets(String currentProcessName) {
        updateDeleteProcessSet(currentProcessName, true);
        updateDeleteProcessSet(currentProcessName, false);
    }

    public static void resetDeleteStatus(boolean beforeDownload) {
        if (beforeDownload) {
            MTWebViewConfigManager.setDeleteBeforeDownloadStatus(false);
        } else {
            MTWebViewConfigManager.setDeleteAfterDownloadStatus(false);
        }
    }

    /**
     * True only when both the config flag and CIPSStrategy.s() are true. s() is not called when
     * the flag is false.
     */
    public static boolean isForceSystemWebViewEnabled() {
        return MTWebViewConfigManager.getLowFreqAndStorageForceSystemWebView() &&
                CIPSStrategy.s();
    }
}
