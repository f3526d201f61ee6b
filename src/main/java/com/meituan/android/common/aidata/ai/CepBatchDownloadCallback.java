/*
 * Routes the results of one batch CEP download back to the CepBatchState that started it. That
 * state's configs list names every config in the batch, and its callbacks map holds a
 * ResultHandler per CepConfig. Each success goes to the dispatcher's handleCepDownloadSuccess
 * together with that config's handler. Each failure marks the config with a null result before the
 * handler sees the exception, and a whole-batch failure is replayed as one failure per config.
 */
package com.meituan.android.common.aidata.ai;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.aidata.async.tasks.ResultHandler;
import com.meituan.android.common.aidata.resources.config.CepConfig;
import com.meituan.android.common.aidata.resources.downloader.CepBatchListener;
import com.meituan.android.common.aidata.resources.downloader.DownloadResult;

import java.util.Objects;

/**
 * cep批量加载结果回调
 */
public final class CepBatchDownloadCallback implements CepBatchListener {

    public final AIDispatcher.CepBatchState owner;
    /**
     * Passed in the fourth argument of handleCepDownloadSuccess, the slot that the single-download
     * listeners fill with fromCacheDir.
     */
    public final boolean forceReload;

    public CepBatchDownloadCallback(AIDispatcher.CepBatchState owner, boolean forceReload) {
        this.owner = owner;
        this.forceReload = forceReload;
    }

    /**
     * 单个cep下载完成
     * @param cepConfig cep配置项
     * @param cepResult cep文件
     */
    public void onCepSuccess(@NonNull CepConfig cepConfig, @Nullable DownloadResult cepResult) {
        // The handler is null when the config has no entry in callbacks; it is passed through as
        // is, and completing it is left to the dispatcher.
        owner.dispatcher.handleCepDownloadSuccess(cepConfig, cepResult, owner.callbacks.get(cepConfig), forceReload);
    }

    /**
     * 单个cep下载失败
     * @param cepConfig cep配置项
     * @param error 下载异常
     */
    public void onCepFailed(@NonNull CepConfig cepConfig, @NonNull Exception error) {
        Objects.toString(error);

        // The dispatcher records a null result before the handler, if any, receives (null, error).
        owner.dispatcher.handleCEP(cepConfig, null);
        ResultHandler resultHandler = owner.callbacks.get(cepConfig);
        if (resultHandler != null) {
            resultHandler.onComplete(null, error);
        }
    }

    /**
     * 整批cep下载异常
     * @param error 下载异常
     */
    public final void onBatchFailed(@NonNull Exception error) {
        Objects.toString(error);

        // Every config gets the same exception; an empty configs list fails nothing.
        for (CepConfig cepConfig : owner.configs) {
            onCepFailed(cepConfig, error);
        }
    }

}
