/*
 * Answers from a concurrent set of bundle names whether a given bundle is downloading;
 * DownloadCallback reports how one download ended, with the info on success, or a possibly null
 * info with the exception on failure.
 */
package com.meituan.android.common.aidata.ai.bundle.download;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.aidata.ai.bundle.download.exception.DownloadException;
import com.meituan.android.common.aidata.ai.bundle.download.model.DownloadInfo;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Tracks the bundles being downloaded, by bundle name. */
public class DownloadManager2 {

    /** Told how one bundle download ended. */
    public interface DownloadCallback {
        void onSuccess(@NonNull DownloadInfo download);

        void onFailure(@Nullable DownloadInfo download, DownloadException exception);
    }

    private final Set<String> downloading = ConcurrentHashMap.newKeySet();

    public boolean isDownloading(String bundleName) {
        // Null is answered false up front, because a concurrent key set throws on a null lookup.
        return bundleName != null && downloading.contains(bundleName);
    }
}
