package com.meituan.android.common.aidata.ai.bundle.download.model;

import com.meituan.android.common.aidata.ai.bundle.download.exception.DownloadException;
import com.meituan.android.common.aidata.ai.bundle.download.record.DownloadRecord;
import com.meituan.android.common.aidata.ai.bundle.download.update.BundleInfo;

/** One bundle download: the bundle, its record, and the error it ended with, if any. */
public class DownloadInfo {
    private final BundleInfo bundleInfo;
    private final DownloadRecord record;
    private DownloadException exception;

    public DownloadInfo(BundleInfo bundleInfo, DownloadRecord record) {
        this.bundleInfo = bundleInfo;
        this.record = record;
    }

    public BundleInfo getBundleInfo() {
        return bundleInfo;
    }

    /** The bundle's key, under which the manager tracks the download. */
    public String getKey() {
        return bundleInfo.getKey();
    }

    public DownloadRecord getRecord() {
        return record;
    }

    public DownloadException getException() {
        return exception;
    }

    public void setException(DownloadException exception) {
        this.exception = exception;
    }
}
