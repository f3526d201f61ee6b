/*
 * Reports the result of loading one bundle described by a BundleLoadState, whose key, info and
 * bizName are fixed per load. On success it first clears a matching entry in the dispatcher's
 * cacheBundleMap and reports at once. Otherwise, if bundleTaskMap holds a task under the same key,
 * it waits for that task to finish, clears its entry and only then reports. Reporting stores the
 * model in BundleManager, passes it to handleBundle and completes the optional ResultHandler, in
 * that order.
 */
package com.meituan.android.common.aidata.ai;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.aidata.ai.bundle.BundleManager;
import com.meituan.android.common.aidata.ai.bundle.download.update.BundleInfo;
import com.meituan.android.common.aidata.ai.bundle.model.BundleModel;
import com.meituan.android.common.aidata.async.tasks.DependencyTask;
import com.meituan.android.common.aidata.async.tasks.ResultCallback;
import com.meituan.android.common.aidata.async.tasks.ResultHandler;

import java.util.List;
import java.util.Map;

/**
 * bundle加载结果回调
 */
public final class BundleLoadListener implements BundleManager.BundleDownloadListener {

    public final AIDispatcher.BundleLoadState owner;
    public final ResultHandler callback;

    public BundleLoadListener(AIDispatcher.BundleLoadState owner, boolean fromCacheDir, ResultHandler callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onBundleLoaded(@NonNull final BundleModel bundleModel) {
        // A cached entry takes priority: it is removed through removeBundle and the running-task
        // check is skipped.
        if (owner.dispatcher.cacheBundleMap.containsKey(owner.key)) {
            owner.dispatcher.removeBundle(owner.key);
            notifyLoaded(bundleModel);
            return;
        }

        final DependencyTask<BundleInfo, BundleModel> task = owner.dispatcher.bundleTaskMap.get(owner.key);
        if (task != null) {
            // 等待正在执行的任务结束后再通知加载结果
            task.addCallback(new ResultCallback<BundleInfo, BundleModel>() {
                @Override
                public void onResult(Map<BundleInfo, BundleModel> resultMap, BundleModel result, List<Exception> exceptions) {
                    // Removal uses the task's id rather than owner.key.
                    owner.dispatcher.removeBundle(task.getTaskId());
                    notifyLoaded(bundleModel);
                }
            });
        } else {
            // With no cached entry and no running task, the result is reported straight away.
            notifyLoaded(bundleModel);
        }
    }

    @Override
    public final void onBundleFailed(@Nullable BundleInfo bundleInfo, Exception exception) {
        // The bundleInfo argument is ignored; the failure is recorded against owner.info with a
        // null model before the callback gets the exception.
        owner.dispatcher.handleBundle(owner.info, null);
        if (callback != null) {
            callback.onComplete(null, exception);
        }
    }

    public final void notifyLoaded(BundleModel bundleModel) {
        BundleManager.getInstance().putBundle(owner.bizName, bundleModel);
        owner.dispatcher.handleBundle(owner.info, bundleModel);
        // The callback may be null, in which case only BundleManager and the dispatcher are
        // updated.
        if (callback != null) {
            callback.onComplete(bundleModel, null);
        }
    }

}
