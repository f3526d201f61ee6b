/*
 * Reports the result of downloading one CEP config for a CepLoadState, following the same steps as
 * BundleLoadListener but for CEP resources. On success, an entry for owner.key in the dispatcher's
 * cacheCEPMap is removed and the result handled at once. Otherwise a task under the same key in
 * cepTaskMap is waited for and cleared first, and with neither the result is handled directly.
 * Every success path ends in handleCepDownloadSuccess with the same config, result, callback and
 * fromCacheDir.
 */
package com.meituan.android.common.aidata.ai;

import com.meituan.android.common.aidata.async.tasks.DependencyTask;
import com.meituan.android.common.aidata.async.tasks.ResultCallback;
import com.meituan.android.common.aidata.async.tasks.ResultHandler;
import com.meituan.android.common.aidata.resources.bean.CepBean;
import com.meituan.android.common.aidata.resources.config.CepConfig;
import com.meituan.android.common.aidata.resources.downloader.DownloadListener2;
import com.meituan.android.common.aidata.resources.downloader.DownloadResult;

import java.util.List;
import java.util.Map;

/**
 * cep加载结果回调
 */
public final class CepLoadListener implements DownloadListener2 {

    public final AIDispatcher.CepLoadState owner;
    public final ResultHandler callback;
    public final boolean fromCacheDir;

    public CepLoadListener(AIDispatcher.CepLoadState owner, ResultHandler callback, boolean fromCacheDir) {
        this.owner = owner;
        this.callback = callback;
        this.fromCacheDir = fromCacheDir;
    }

    @Override
    public final void onCepDownloaded(final DownloadResult result) {
        // The cached entry is checked first, so cepTaskMap is not consulted when that entry
        // exists.
        if (owner.dispatcher.cacheCEPMap.containsKey(owner.key)) {
            owner.dispatcher.removeCEP(owner.key);
            owner.dispatcher.handleCepDownloadSuccess(owner.config, result, callback, fromCacheDir);
            return;
        }

        final DependencyTask<CepConfig, List<CepBean>> task = owner.dispatcher.cepTaskMap.get(owner.key);
        if (task != null) {
            // 等待正在执行的任务结束后再处理下载结果
            task.addCallback(new ResultCallback<CepConfig, List<CepBean>>() {
                @Override
                public void onResult(Map<CepConfig, List<CepBean>> resultMap, List<CepBean> cepBeans, List<Exception> exceptions) {
                    // Cleared by the task's id, not by owner.key.
                    owner.dispatcher.removeCEP(task.getTaskId());
                    owner.dispatcher.handleCepDownloadSuccess(owner.config, result, callback, fromCacheDir);
                }
            });
        } else {
            owner.dispatcher.handleCepDownloadSuccess(owner.config, result, callback, fromCacheDir);
        }
    }

    @Override
    public final void onFail(Exception exception) {
        if (exception != null) {
            exception.toString();
        }

        // Failure does not wait on a running task: the dispatcher records a null result and then
        // the callback gets the exception.
        owner.dispatcher.handleCEP(owner.config, null);
        if (callback != null) {
            callback.onComplete(null, exception);
        }
    }

}
