package com.meituan.android.common.aidata.resources.downloader;

/** Told the outcome of each resource of a batch download (see CepBatchDownloadCallback). */
public interface CepBatchListener {
}
