/*
 * Adapts a single CEP download to a batch listener, passing the config along with the result or
 * exception so the batch side knows which item finished. The listener must actually be a
 * CepBatchDownloadCallback, because both methods cast it and throw ClassCastException otherwise.
 */
package com.meituan.android.common.aidata.ai.bundle;

import com.meituan.android.common.aidata.ai.CepBatchDownloadCallback;
import com.meituan.android.common.aidata.resources.config.CepConfig;
import com.meituan.android.common.aidata.resources.downloader.CepBatchListener;
import com.meituan.android.common.aidata.resources.downloader.DownloadListener2;
import com.meituan.android.common.aidata.resources.downloader.DownloadResult;

public final class BundleManager$DownloadTaskListener implements DownloadListener2 {
    public final CepBatchListener listener;
    public final CepConfig config;

    public BundleManager$DownloadTaskListener(CepBatchListener listener, CepConfig config) {
        this.listener = listener;
        this.config = config;
    }

    @Override
    public final void onCepDownloaded(DownloadResult result) {
        ((CepBatchDownloadCallback) listener).onCepSuccess(config, result);
    }

    @Override
    public final void onFail(Exception ex) {
        ((CepBatchDownloadCallback) listener).onCepFailed(config, ex);
    }
}
