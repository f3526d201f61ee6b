package com.meituan.met.mercury.load.repository.task;

import com.meituan.met.mercury.load.core.DDLoadParams;
import com.meituan.met.mercury.load.core.EventListener2;
import com.meituan.met.mercury.load.report.ReportSender;
import com.sankuai.meituan.retrofit2.downloader.DownloadCallback;
import com.sankuai.meituan.retrofit2.downloader.DownloadInfo2;
import com.sankuai.meituan.retrofit2.downloader.DownloadRequest;
import com.sankuai.meituan.retrofit2.downloader.Downloader;
import com.sankuai.meituan.retrofit2.downloader.NetworkType;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A load task of the dynamic-delivery repository, as the retrofit downloader sees it: the callback
 * its download ends in. The file already being there counts as succeeded, a request refused
 * before it starts as failed; a download that ran ends in success or failure. A task runs once:
 * prepared, then succeeded with the file's size or failed with an exception.
 */
public abstract class BaseLoadTask implements Runnable, DownloadCallback {
    public static final int STATE_NEW = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_SUCCEEDED = 2;
    public static final int STATE_FAILED = 3;

    public final EventListener2 eventListener;
    public final DDLoadParams params;
    public final String url;
    public String business;
    public String resourceName;
    public String resourceVersion;
    public int priority;
    public volatile int taskState = STATE_NEW;

    /** The file the task ends in and the md5 it must have. */
    public String expectMd5;
    public File destFile;
    /** A preloaded copy of the download; preloadTag > 0 when the task only preloads. */
    public int preloadTag;
    public File preloadFile;
    /** 0: no preloaded file, 1: the preload file is used, 2: the download is already there. */
    public int hasPreloadFile;
    public boolean limitWifi;
    public boolean fileAlreadyCached;
    /** Where the file came from, as reports tell it (0: downloaded). */
    public int cacheType;
    public String reportTag;

    /** The last download's record; its status and error tell how it ended. */
    public volatile DownloadInfo2 downloadInfo;
    public volatile boolean downloadSuccess;
    public boolean isDownloader;
    public long total;
    public int callbackCode;
    public int reportCode;
    public String failMsg;

    /** How the task ended: the size of its file and where it came from, or the error. */
    public long resultSize;
    public int resultFrom;
    public Exception error;

    public BaseLoadTask(EventListener2 eventListener, DDLoadParams params, String url) {
        this.eventListener = eventListener;
        this.params = params;
        this.url = url;
    }

    public EventListener2 getEventListener() {
        return eventListener;
    }

    /** The kind of download, as reports name it (e.g. "br", "preloadBr"). */
    public abstract String getTaskType();

    public String getName() {
        return resourceName;
    }

    public String getVersion() {
        return resourceVersion;
    }

    public String getBusiness() {
        return business;
    }

    /** The bytes downloaded so far. */
    public long getDownloadedLength() {
        return total;
    }

    /** The size of the task's file, -1 while it isn't there. */
    public long getBundleSize() {
        return destFile != null && destFile.exists() ? destFile.length() : -1;
    }

    public Map<String, String> getExtraReportParams() {
        return params == null ? null : params.extraReportParams;
    }

    public DDLoadParams.SrcUrgency getSrcUrgency() {
        return params == null ? null : params.srcUrgency;
    }

    public void prepare() {
        taskState = STATE_RUNNING;
    }

    public void onSuccess(long size, int from) {
        resultSize = size;
        resultFrom = from;
        taskState = STATE_SUCCEEDED;
    }

    public void onFailed(Exception e) {
        error = e;
        taskState = STATE_FAILED;
    }

    /** Whether the task's downloaded file is whole; a task without one has none. */
    public boolean isBrFileValid() {
        return false;
    }

    /** Downloads url into file through the retrofit downloader, which ends in this task's callbacks. */
    public void downloadByDownloader(String url, File file) {
        DownloadRequest request = new DownloadRequest(url, file, false);
        request.business = business;
        request.networkType = limitWifi ? NetworkType.WIFI_ONLY : NetworkType.ALL;
        Downloader.getInstance().download(request, this);
        DownloadInfo2 info = downloadInfo;
        if (downloadSuccess) {
            total = info != null ? info.totalLength : total;
        } else {
            callbackCode = info == null || info.error == null ? 101 : info.error.getErrorCode();
            reportCode = callbackCode;
            failMsg = info == null || info.error == null ? "download failed" : info.error.getMessage();
        }
    }

    public void onDownloaded(File file, long total) {
        this.total = total;
        downloadSuccess = file.exists();
    }

    public void reportResult(String tag, long cost, boolean success, int code, String message) {
        report("DDDBundleDownload", tag, cost, success, code, message);
    }

    public void reportUnbrotli(String key, long cost, boolean success, int code, String message) {
        report(key, reportTag, cost, success, code, message);
    }

    private void report(String key, String tag, long cost, boolean success, int code, String message) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("business", business);
        tags.put("name", resourceName);
        tags.put("version", resourceVersion);
        tags.put("tag", tag);
        tags.put("success", success);
        tags.put("code", code);
        tags.put("message", message);
        ReportSender.getInstance().report(key, cost, tags);
    }

    public void onDownloadSucceeded(DownloadInfo2 info) {
        onDownloadSuccess(info);
    }

    public void onDownloadSuccess(DownloadInfo2 info) {
        downloadInfo = info;
        downloadSuccess = true;
    }

    public void onDownloadFailed(DownloadInfo2 info) {
        onDownloadFailure(info);
    }

    public void onDownloadFailure(DownloadInfo2 info) {
        downloadInfo = info;
        downloadSuccess = false;
    }
}
