/*
 * Owns the download directory under CIP storage, creating it if needed, hands out .tmp files
 * inside it and sweeps it for old files. The sweep runs on its own thread, started by
 * removeStaleFilesAsync. A timestamp kept in CIP storage limits full sweeps to one every two days.
 * The sweep and getTempFile lock the same manager instance, so no temp file is handed out while
 * files are being deleted.
 */
package com.sankuai.meituan.retrofit2.downloader;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageGroup;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.retrofit2.LogUtils;

import java.io.File;

/**
 * 下载目录管理类，提供临时文件并清理过期文件。
 */
public final class DownloadFileManager {
    public final Context context;
    public final File directory;
    public LogUtils.Logger logger;

    public DownloadFileManager(Context context, LogUtils.Logger logger) {
        this.context = context;
        this.directory = CIPStorageCenter.requestFilePath(context, "mtplatform", "retrofit_download", StorageGroup.DEFAULT);
        if (!directory.exists()) {
            directory.mkdirs(); // 如果下载路径不存在，先创建下载目录
        }
        this.logger = logger;
    }

    public static void cleanStaleFiles(DownloadFileManager downloadFileManager) {
        File directory = downloadFileManager.directory;
        if (directory.exists() && directory.isDirectory()) {
            // Reads the last sweep time, 0 if none was stored. The sweep runs only when more than
            // 172,800,000 ms (two days) have passed since then, so it always runs the first time.
            long lastCleanTime = CIPStorageCenter.instance(downloadFileManager.context, "mtplatform", 2)
                    .getLong("download_last_clean_time", 0);

            //两天做一次全量清理
            if (System.currentTimeMillis() - lastCleanTime > 2 * 24 * 60 * 60 * 1000) {
                // Locks the same monitor as the synchronized getTempFile.
                synchronized (downloadFileManager) {
                    // 清理5天前的脏数据
                    File[] files = directory.listFiles();
                    // listFiles returns null when the directory cannot be read; in that case
                    // nothing is deleted, but the timestamp is still updated.
                    if (files != null && files.length > 0) {
                        downloadFileManager.log("delete stale file list size: " + files.length);
                        for (File file : files) {
                            if (file != null && file.exists()) {
                                long lastModified = file.lastModified();
                                long now = System.currentTimeMillis();
                                // Deletes only files older than 432,000,000 ms (five days). A
                                // lastModified of 0, which File returns when the time is unknown,
                                // keeps the file.
                                if (lastModified > 0 && (now - lastModified > (5 * 24 * 60 * 60 * 1000))) {
                                    file.delete();
                                    downloadFileManager.log("delete stale file: " + file.getPath());
                                }
                            }
                        }
                    }
                    // Written after the loop whether or not anything was deleted, which starts the
                    // next two-day wait.
                    CIPStorageCenter.instance(downloadFileManager.context, "mtplatform", 2)
                            .setLong("download_last_clean_time", System.currentTimeMillis());
                }
            }
        }
    }

    public final synchronized File getTempFile(String targetFilename) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            // The name is the target name plus .tmp, e.g. "a.apk" gives "a.apk.tmp". Returns null
            // if the directory is missing or is not a directory, so callers must check.
            return new File(directory, targetFilename + ".tmp");
        }
        return null;
    }

    public final void log(String msg) {
        if (logger != null) {
            logger.print(msg);
        }
    }

    public final void removeStaleFilesAsync() {
        Thread thread = Jarvis.newThread("rt-downloader-rsf", new Runnable() {
            @Override
            public void run() {
                // Catches everything, so a storage or file error only prints a stack trace instead
                // of ending the thread with an uncaught exception.
                try {
                    log("tryRemoveStaleFile...");
                    // 删除脏数据
                    cleanStaleFiles(DownloadFileManager.this);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }
}
