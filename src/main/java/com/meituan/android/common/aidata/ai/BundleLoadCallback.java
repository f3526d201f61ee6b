/*
 * Handles download results for a group of bundles that share one BundleCallbackState, whose
 * callbacks map holds a ResultHandler per BundleInfo. A loaded bundle is stored in BundleManager
 * under the owner's name, passed to the dispatcher's handleBundle, and then handed to the handler
 * whose key matches the bundle's biz and resource names. A failure reports a null model to the
 * dispatcher and the exception to the matching handler, or to every handler when the failing
 * bundle is unknown.
 */
package com.meituan.android.common.aidata.ai;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.aidata.ai.bundle.BundleManager;
import com.meituan.android.common.aidata.ai.bundle.download.update.BundleInfo;
import com.meituan.android.common.aidata.ai.bundle.model.BundleMeta;
import com.meituan.android.common.aidata.ai.bundle.model.BundleModel;
import com.meituan.android.common.aidata.async.tasks.ResultHandler;

import java.util.Objects;

/**
 * bundle加载结果回调
 */
public final class BundleLoadCallback implements BundleManager.BundleDownloadListener {

    public final AIDispatcher.BundleCallbackState owner;

    public BundleLoadCallback(AIDispatcher.BundleCallbackState owner, boolean fromCacheDir) {
        this.owner = owner;
    }

    @Override
    public final void onBundleLoaded(@NonNull BundleModel bundleModel) {
        BundleMeta bundleMeta = bundleModel.getBundleMeta();
        // Without metadata both names fall back to empty strings, and the lookup key is built from
        // those.
        String bizName = bundleMeta != null ? bundleMeta.getBizName() : "";
        String resourceName = bundleMeta != null ? bundleMeta.getResourceName() : "";

        // Stored first, so the bundle is already in BundleManager by the time the dispatcher and
        // the handler are told.
        BundleManager.getInstance().putBundle(owner.name, bundleModel);

        BundleInfo info = new BundleInfo(bizName, resourceName);
        owner.dispatcher.handleBundle(info, bundleModel);

        // The key is a new BundleInfo, so the match relies on BundleInfo's equals and hashCode;
        // with no handler registered, only the dispatcher hears of the bundle.
        ResultHandler resultHandler = owner.callbacks.get(info);
        if (resultHandler != null) {
            resultHandler.onComplete(bundleModel, null);
        }
    }

    @Override
    public final void onBundleFailed(@Nullable BundleInfo bundleInfo, Exception exception) {
        // A null info cannot be tied to one bundle, so each key in callbacks is failed with the
        // same exception.
        if (bundleInfo == null) {
            for (BundleInfo info : owner.callbacks.keySet()) {
                notifyFailure(info, exception);
            }
        } else {
            Objects.toString(exception);
            notifyFailure(bundleInfo, exception);
        }
    }

    /**
     * The dispatcher gets a null model before the handler gets (null, exception).
     */
    public final void notifyFailure(@NonNull BundleInfo info, Exception exception) {
        info.getKey();

        owner.dispatcher.handleBundle(info, null);
        ResultHandler resultHandler = owner.callbacks.get(info);
        if (resultHandler != null) {
            resultHandler.onComplete(null, exception);
        }
    }

}
