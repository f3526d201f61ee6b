package com.meituan.android.loader;

/**
 * Outcome of a DynLoader.toggleDownload request.
 */
public interface DynDownloadCallback {
    void onDynDownloadSuccess();

    void onDynDownloadFailure();
}
