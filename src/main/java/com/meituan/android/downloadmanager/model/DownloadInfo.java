package com.meituan.android.downloadmanager.model;

/**
 * One download: its address, where the file goes, and how many bytes it has.
 */
public class DownloadInfo {
    public String url;
    public String destPath;
    public long totalBytes;
    public long downloadedBytes;
}
