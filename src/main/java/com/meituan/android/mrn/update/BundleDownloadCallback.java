/*
 * Carries a bundle download's progress and outcome to the caller, and each event holds the
 * ResponseBundle it concerns.
 */
package com.meituan.android.mrn.update;

import android.support.annotation.NonNull;

import java.io.File;

/** How a bundle download answers: progress, then success or failure. */
public interface BundleDownloadCallback {
    /**
     * BundleDownloader calls this after each chunk it writes, before onSuccess or onFailure.
     */
    void onProgress(@NonNull DownloadProgress progress);

    void onSuccess(@NonNull DownloadSuccess success);

    void onFailure(@NonNull DownloadFailure failure);

    class DownloadProgress {
        public final ResponseBundle bundle;
        /**
         * Bytes written so far: a running total, not the size of the last chunk.
         */
        public final long downloaded;

        public DownloadProgress(ResponseBundle bundle, long downloaded) {
            this.bundle = bundle;
            this.downloaded = downloaded;
        }
    }

    class DownloadSuccess {
        public final ResponseBundle bundle;
        public final File file;

        public DownloadSuccess(ResponseBundle bundle, File file) {
            this.bundle = bundle;
            this.file = file;
        }
    }

    class DownloadFailure {
        public final ResponseBundle bundle;
        /**
         * The failure that ended the download, such as an IOException for an md5 mismatch.
         */
        public final Throwable error;

        public DownloadFailure(ResponseBundle bundle, Throwable error) {
            this.bundle = bundle;
            this.error = error;
        }
    }
}
