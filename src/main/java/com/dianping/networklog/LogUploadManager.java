/*
 * Process-wide singleton that starts the log uploader and classifies files as belonging to the
 * "warn" category. startUpload sets a static flag before starting the uploader, so later calls do
 * nothing. Nothing in this class clears that flag. The uploader is created once with the singleton
 * and is shared by every caller of getUploader.
 */
package com.dianping.networklog;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.networklog.util.LogSwitchManager;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LogUploadManager {
    public LogUploader uploader = new LogUploader();
    public static final AtomicBoolean uploadRunning = new AtomicBoolean(false);

    public static final class SingletonHolder {
        public static final LogUploadManager instance = new LogUploadManager();
    }

    public static LogUploadManager getInstance() {
        return SingletonHolder.instance;
    }

    public final void startUpload(Context context) {
        if (uploadRunning.compareAndSet(false, true)) {
            LogSwitchManager.loadOverSizeSwitch(50001);
            this.uploader.start(context);
        }
    }

    public final LogUploader getUploader() {
        return this.uploader;
    }

    /**
     * True only for an existing directory whose name contains "warn", for example a directory
     * named "warn_logs".
     */
    public final boolean isWarnDir(File dir) {
        if (TextUtils.isEmpty(dir.getName()) || !dir.isDirectory()) {
            return false;
        }
        return dir.getName().contains("warn");
    }

    public static String addWarnPrefix(String fileContent, File file) {
        // Adds the "warn-" prefix only when the file exists and its absolute path contains "warn".
        // For example, content "abc" from an existing file under "/data/warn/" becomes "warn-abc".
        // Otherwise the content is returned unchanged.
        return (file == null || !file.exists() || TextUtils.isEmpty(file.getAbsolutePath()) || !file.getAbsolutePath().contains("warn")) ? fileContent : "warn-" + fileContent;
    }
}
