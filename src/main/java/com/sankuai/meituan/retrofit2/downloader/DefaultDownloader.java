/*
 * Validates a download request and runs it on the calling thread. download rejects a request whose
 * id is already in the tasks map, checks the device network against the effective network type,
 * and returns early when the target file already holds data. Otherwise it registers a DownloadTask
 * in the map, runs it synchronously and then removes it. The map is what makes concurrent
 * duplicate requests fail with error -105 while one is in progress. The constructor also starts a
 * background sweep of old temp files.
 */
package com.sankuai.meituan.retrofit2.downloader;

import android.content.Context;

import com.meituan.met.mercury.load.repository.task.BaseLoadTask;
import com.sankuai.android.share.monitor.ErrorChecker;
import com.sankuai.meituan.retrofit2.LogUtils;
import com.sankuai.meituan.retrofit2.downloader.exception.DownloadException;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 默认下载器，负责校验下载请求并执行下载任务。
 */
public final class DefaultDownloader implements DownloadService {
    public final Context context;
    public final LogUtils.Logger logger;
    public final CallManager requestConverter;
    public final DownloadCallback2 listener;
    public final NetworkType networkType;
    /**
     * Keyed by request id; an entry exists only while that task's run is in progress.
     */
    public final ConcurrentHashMap<Integer, DownloadTask> tasks = new ConcurrentHashMap<>();
    public final DownloadFileManager fileManager;

    public DefaultDownloader(Context context, CallManager requestConverter, NetworkType networkType,
                      LogUtils.Logger logger, DownloadCallback2 downloadCallback) {
        this.context = context;
        this.requestConverter = requestConverter;
        this.networkType = networkType;
        this.logger = logger;
        this.listener = downloadCallback;
        this.fileManager = new DownloadFileManager(context, logger);
        this.fileManager.removeStaleFilesAsync();
    }


    /**
     * The callback is cast to BaseLoadTask on every outcome, so callers must pass an instance of
     * it or a ClassCastException is thrown.
     */
    public final void download(DownloadRequest request, DownloadCallback callback) {
        DownloadInfo2 info = DownloadUtils.createDownloadInfo(request);
        log("prepare download, url:" + request.getUrl());
        // Cheap early check; the putIfAbsent below is the one that settles races between threads.
        if (tasks.containsKey(request.requestId())) {
            log("the request has already added");
            info.error = new DownloadException(-105, "Repeated download request, url:" + request.getUrl());
            ((BaseLoadTask) callback).onDownloadFailed(info);
            return;
        }
        boolean isNeworkTypeOk;
        // The request's own network type wins; otherwise the downloader default is used, with
        // GLOBAL_OFF mapped to ALL. Example: request type null and default WIFI_ONLY gives
        // WIFI_ONLY; null and GLOBAL_OFF gives ALL.
        NetworkType realNetworkType = request.networkType != null ? request.networkType : (networkType == NetworkType.GLOBAL_OFF ? NetworkType.ALL : networkType);
        isNeworkTypeOk = ErrorChecker.isNetworkTypeOk(context, realNetworkType);
        log("networkType=" + realNetworkType + ", isNeworkTypeOk=" + isNeworkTypeOk);
        if (!isNeworkTypeOk) {
            // On a mismatch, failure is reported twice: a FailedNotifyTask goes to the shared
            // executor for the listener, and the callback is told directly.
            info.error = new DownloadException(-101, "Network not match, networkType=" + realNetworkType);
            // 网络类型不匹配，回调失败
            DownloadUtils.getExecutor().submit(new FailedNotifyTask(this, info));
            ((BaseLoadTask) callback).onDownloadFailed(info);
            return;
        }
        info.downloadRecord.enqueuedTime = System.currentTimeMillis();
        // A non-empty file at the target path counts as a finished download and no network call is
        // made; an empty file is downloaded again.
        if (info.file.exists() && info.file.length() > 0) {
            log("downloadInfo.file exists, fileLength:" + info.file.length() + ", path: " + info.file.getPath());
            info.totalLength = info.file.length();
            info.status = 6; // 文件已存在，视为下载完成
            ((BaseLoadTask) callback).onDownloadSucceeded(info);
            return;
        }
        info.status = 1; // 进入下载队列
        DownloadTask task = new DownloadTask(info, requestConverter, callback, logger, listener, fileManager);
        // putIfAbsent returns the existing task when another thread registered the same id between
        // the check above and here.
        if (tasks.putIfAbsent(request.requestId(), task) != null) {
            log("the request has already added");
            info.error = new DownloadException(-105, "Repeated download request, url:" + request.getUrl());
            ((BaseLoadTask) callback).onDownloadFailed(info);
            return;
        }
        // run executes on this thread, so download blocks until the task finishes.
        task.run();
        // Removing the entry lets the same id be downloaded again later.
        if (tasks.containsKey(request.requestId())) {
            tasks.remove(request.requestId());
        }
    }

    public final void log(String msg) {
        if (logger != null) {
            logger.print(msg);
        }
    }
}
