/*
 * Handles one local cache lookup for a bundle. A loaded model goes straight to the download
 * listener, while an error is reported and the bundle's info is appended to the list passed in by
 * the creator. The list is the caller's own object, so entries added by several listeners that
 * share it end up in one place.
 */
package com.meituan.android.common.aidata.ai.bundle;

import androidx.annotation.NonNull;

import com.meituan.android.common.aidata.ai.bundle.cache.BundleCache;
import com.meituan.android.common.aidata.ai.bundle.cache.CacheException;
import com.meituan.android.common.aidata.ai.bundle.download.update.BundleInfo;
import com.meituan.android.common.aidata.ai.bundle.model.BundleModel;
import com.meituan.android.common.aidata.monitor.Monitor2;
import com.meituan.android.common.aidata.utils.AiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地文件列表查询动作的监听器
 */
public final class BundleManager$CacheLoadListener implements BundleCache.CacheListener {
    public final BundleManager.BundleDownloadListener downloadListener;
    public final List list;
    public final BundleInfo info;

    public BundleManager$CacheLoadListener(BundleManager.BundleDownloadListener downloadListener, List list, BundleInfo info) {
        this.downloadListener = downloadListener;
        this.list = list;
        this.info = info;
    }

    @Override
    public final void onLoaded(@NonNull BundleModel model) {
        // 本地文件查询成功，将产物反馈给调用者
        downloadListener.onBundleLoaded(model);
        ArrayList utilsList = AiUtils.LOG_LIST;
    }

    @Override
    public final void onError(@NonNull CacheException exception) {
        // Code 0 marks a local lookup error, unlike the 1 used after a download.
        Monitor2.getInstance().reportError(exception, 0);

        // 本地文件查询出错，记录该Bundle
        list.add(info);

        ArrayList utilsList = AiUtils.LOG_LIST;
    }
}
