/*
 * Reports the result of loading one bundle tied to a BundleTaskState, with no cache or
 * running-task checks. A loaded model is stored in BundleManager under owner.name, passed to
 * handleBundle with owner.info, and then given to the optional ResultHandler. A failure sends a
 * null model and the exception along the same path.
 */
package com.meituan.android.common.aidata.ai;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.aidata.ai.bundle.BundleManager;
import com.meituan.android.common.aidata.ai.bundle.download.update.BundleInfo;
import com.meituan.android.common.aidata.ai.bundle.model.BundleModel;
import com.meituan.android.common.aidata.async.tasks.ResultHandler;

/**
 * bundle加载结果回调
 */
public final class BundleLoadTaskCallback implements BundleManager.BundleDownloadListener {

    public final AIDispatcher.BundleTaskState owner;
    public final ResultHandler callback;

    public BundleLoadTaskCallback(AIDispatcher.BundleTaskState owner, boolean fromCacheDir, ResultHandler callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onBundleLoaded(@NonNull BundleModel bundleModel) {
        BundleManager.getInstance().putBundle(owner.name, bundleModel);

        owner.dispatcher.handleBundle(owner.info, bundleModel);

        if (callback != null) {
            callback.onComplete(bundleModel, null);
        }
    }

    @Override
    public final void onBundleFailed(@Nullable BundleInfo bundleInfo, Exception exception) {
        // The bundleInfo argument is not used; owner.info is the key reported.
        owner.dispatcher.handleBundle(owner.info, null);
        if (callback != null) {
            callback.onComplete(null, exception);
        }
    }

}
