/*
 * Reports the result of downloading the single CEP config held by a CepTaskState. Success hands
 * the config, result, ResultHandler and fromCacheDir to the dispatcher, which completes the
 * handler itself. Failure records a null result with handleCEP and then completes the handler with
 * the exception, which may be null.
 */
package com.meituan.android.common.aidata.ai;

import com.meituan.android.common.aidata.async.tasks.ResultHandler;
import com.meituan.android.common.aidata.resources.downloader.DownloadListener2;
import com.meituan.android.common.aidata.resources.downloader.DownloadResult;

/**
 * cep加载结果回调
 */
public final class CepDownloadCallback implements DownloadListener2 {

    public final AIDispatcher.CepTaskState owner;
    public final ResultHandler callback;
    public final boolean fromCacheDir;

    public CepDownloadCallback(AIDispatcher.CepTaskState owner, ResultHandler callback, boolean fromCacheDir) {
        this.owner = owner;
        this.callback = callback;
        this.fromCacheDir = fromCacheDir;
    }

    @Override
    public final void onCepDownloaded(DownloadResult result) {
        owner.dispatcher.handleCepDownloadSuccess(owner.config, result, callback, fromCacheDir);
    }

    @Override
    public final void onFail(Exception exception) {
        if (exception != null) {
            exception.toString();
        }

        // The dispatcher is told first, then the optional callback.
        owner.dispatcher.handleCEP(owner.config, null);
        if (callback != null) {
            callback.onComplete(null, exception);
        }
    }

}
