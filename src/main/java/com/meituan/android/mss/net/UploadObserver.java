package com.meituan.android.mss.net;

/** What UploadClient reports an upload to: an upload.UploadListener. */
public interface UploadObserver {
}
