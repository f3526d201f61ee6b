/*
 * Turns a finished bundle download into a loaded model or a failure for a BundleManager listener.
 * On success, it drops the download's bookkeeping in the manager and asks the manager to load the
 * bundle from cache, then passes on either the model or an error. On failure, it notifies the
 * listener first. Then, if the download info is known, it removes that download's entry and clears
 * its record.
 */
package com.meituan.android.common.aidata.ai.bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.aidata.ai.bundle.cache.BundleCache;
import com.meituan.android.common.aidata.ai.bundle.cache.CacheException;
import com.meituan.android.common.aidata.ai.bundle.download.DownloadManager2;
import com.meituan.android.common.aidata.ai.bundle.download.exception.DownloadException;
import com.meituan.android.common.aidata.ai.bundle.download.model.DownloadInfo;
import com.meituan.android.common.aidata.ai.bundle.download.record.DownloadRecord;
import com.meituan.android.common.aidata.ai.bundle.download.update.BundleInfo;
import com.meituan.android.common.aidata.ai.bundle.model.BundleModel;
import com.meituan.android.common.aidata.monitor.Monitor2;
import com.meituan.android.common.aidata.utils.AiUtils;

import java.util.ArrayList;

/**
 * 资源下载动作的监听器
 */
public final class BundleDownloadCallback implements DownloadManager2.DownloadCallback {
    public final BundleManager manager;
    public final BundleManager.BundleDownloadListener listener;

    public BundleDownloadCallback(BundleManager manager, BundleManager.BundleDownloadListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(@NonNull final DownloadInfo download) {
        BundleInfo info = download.getBundleInfo();
        final String bundleName = info.getName();
        ArrayList utilsList = AiUtils.LOG_LIST;

        // 下载记录从待下载队列中移除
        String name = download.getKey();
        // This map is keyed by the download key, while pending below is keyed by bundle name. Both
        // are cleared before loading starts, so they are gone whether the load succeeds or fails.
        manager.downloads.remove(name);

        final DownloadException exception = download.getException();

        // 对下载后的文件做加载动作
        manager.pending.remove(bundleName);
        manager.loadCache(bundleName, new BundleCache.CacheListener() {
            @Override
            public final void onLoaded(@NonNull BundleModel model) {
                // 下载成功，将产物反馈给调用者
                listener.onBundleLoaded(model);
                ArrayList utilsList = AiUtils.LOG_LIST;
            }

            @Override
            public final void onError(@NonNull CacheException cacheError) {
                // When the download itself carried an exception, that exception replaces the cache
                // error, so both the report and the listener see the download's cause instead.
                if (exception != null) {
                    cacheError = new CacheException(exception);
                }
                // Reported with code 1, whereas local cache lookups report with code 0.
                Monitor2.getInstance().reportError(cacheError, 1);

                // 下载成功，但是解析记录失败
                listener.onBundleFailed(info, cacheError);
                BundleManager instance = BundleManager.sInstance;
                cacheError.getErrorInfo();
                AiUtils.log();
            }
        });
    }

    @Override
    public final void onFailure(@Nullable DownloadInfo download, DownloadException exception) {
        BundleInfo bundle = null;
        if (download != null) {
            bundle = download.getBundleInfo();
        }

        // Called even when download is null, in which case the listener gets a null bundle.
        listener.onBundleFailed(bundle, exception);

        // Without download info there is no key or record to clean up, so cleanup is skipped.
        if (bundle == null) {
            return;
        }

        BundleManager instance = BundleManager.sInstance;
        exception.toString();
        AiUtils.log();

        manager.downloads.remove(download.getKey());

        // The record may be null, and it is cleared only when present.
        DownloadRecord record = download.getRecord();
        if (record != null) {
            record.clear();
        }
    }
}
