package com.meituan.shadowsong.mss;

import com.meituan.android.common.metricx.fileuploader.FileUploader;
import com.meituan.android.common.metricx.task.ThreadManager;

import java.io.File;

/**
 * Uploads the monitors' files (exit traces) to the object store's "simple-perf" bucket. The store
 * is reached through the upload server named by the system property "metricx.upload.url"; with
 * none set, every upload fails and the file stays on disk.
 */
public final class MssUploadManager {

    private static final MssUploadManager INSTANCE = new MssUploadManager();

    public static MssUploadManager getInstance() {
        return INSTANCE;
    }

    public void upload(File file, UploadCallback callback) {
        ThreadManager.getInstance().post(() -> {
            String base = System.getProperty(FileUploader.URL_PROPERTY);
            boolean ok = base != null && !base.isEmpty() && FileUploader.upload(base + "/simple-perf", file);
            if (callback == null) {
                return;
            }
            if (ok) {
                callback.onSuccess();
            } else {
                callback.onFailure();
            }
        });
    }
}
