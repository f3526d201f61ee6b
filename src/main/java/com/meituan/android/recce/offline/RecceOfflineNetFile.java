package com.meituan.android.recce.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sankuai.android.jarvis.Jarvis;

import java.io.File;
import java.io.FileInputStream;

/**
 * A bundle file that Diva fetched from the net, already in place at its local path. It can be read
 * when the file is there, its MD5 (when the fetch gave one) matches, and its info, when it has
 * one, is compatible with this SDK.
 */
public class RecceOfflineNetFile implements OfflineFile {
    private final String businessId;
    private final String version;
    private final String localPath;
    private final String md5;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean available;

    public RecceOfflineNetFile(String businessId, String version, String localPath, String md5) {
        this.businessId = businessId;
        this.version = version;
        this.localPath = localPath;
        this.md5 = md5;
    }

    @Override
    public String getBusinessId() {
        return businessId;
    }

    @Override
    public String getVersion() {
        return version;
    }

    /** True once a check has found the file readable. */
    @Override
    public boolean isAvailable() {
        return available;
    }

    @Override
    public boolean isReady(Context context) {
        return !TextUtils.isEmpty(localPath) && new File(localPath).exists();
    }

    @Override
    public String getMd5(Context context) {
        return md5;
    }

    @Override
    public String getPresetFilePath(Context context) {
        return localPath;
    }

    @Override
    public RecceOfflineInfo getOfflineInfo(Context context) {
        if (TextUtils.isEmpty(localPath)) {
            return null;
        }
        File file = new File(localPath);
        return RecceOfflineFileUtil.getRecceOfflineInfo(context, file.isDirectory() ? localPath : file.getParent());
    }

    @Override
    public void asyncForceCheckAvailable(Context context, ForceCheckCallback callback) {
        Jarvis.obtainExecutor().execute(() -> {
            boolean result = check(context);
            mainHandler.post(() -> callback.onChecked(result));
        });
    }

    /** The check runs off the main thread; the callback runs there when callbackOnPost is set. */
    @Override
    public void asyncCanRead(Context context, boolean callbackOnPost, OfflineFileCallback callback) {
        Jarvis.obtainExecutor().execute(() -> {
            boolean result = check(context);
            if (callbackOnPost) {
                mainHandler.post(() -> callback.onCanRead(result, this));
            } else {
                callback.onCanRead(result, this);
            }
        });
    }

    /** The file is already in place, so this only tells whether it is there. */
    @Override
    public void preparePresetFileAsync(Context appContext, String businessId, boolean callbackOnPost, OnAvailableCallback callback) {
        boolean ready = isReady(appContext);
        if (callbackOnPost) {
            mainHandler.post(() -> callback.onAvailable(this, ready));
        } else {
            callback.onAvailable(this, ready);
        }
    }

    private boolean check(Context context) {
        boolean result = isReady(context) && hashMatches();
        if (result) {
            RecceOfflineInfo info = getOfflineInfo(context);
            result = info == null || info.compatible(context);
        }
        available = result;
        return result;
    }

    private boolean hashMatches() {
        if (TextUtils.isEmpty(md5)) {
            return true;
        }
        File file = new File(localPath);
        if (!file.isFile()) {
            return true;
        }
        try {
            return TextUtils.equals(md5, RecceOfflineFileUtil.getFileMD5(new FileInputStream(file)));
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public String toString() {
        return "RecceOfflineNetFile{businessId=" + businessId + ", version=" + version + ", localPath=" + localPath + "}";
    }
}
