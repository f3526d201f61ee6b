/*
 * Converts a mercury load result into OfflineLoadCallback calls on the main thread. Any loader
 * failure, or a result without a version or local path, becomes "remote_fail". If the version is
 * one that RecceOfflineCacheManager.isLatest flags, a LOCAL_FIRST load is retried once as
 * NET_FIRST and a NET_FIRST load fails. Otherwise the file is checked asynchronously; a readable
 * one is added to the net cache and reported as LATEST_NET.
 */
package com.meituan.android.recce.offline;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.met.mercury.load.core.DDLoadCallback;
import com.meituan.met.mercury.load.core.DDLoadStrategy;
import com.meituan.met.mercury.load.core.DDResource;

class RemoteLoadCallback implements DDLoadCallback {
    final OfflineLoadCallback callback;
    final String businessId;
    /**
     * Determines whether an already-latest result is retried or ends in failure.
     */
    final DDLoadStrategy strategy;
    /**
     * Kept for the retry load and for the asynchronous file check.
     */
    final Context context;

    RemoteLoadCallback(final OfflineLoadCallback callback, final String businessId, final DDLoadStrategy strategy, final Context context) {
        this.callback = callback;
        this.businessId = businessId;
        this.strategy = strategy;
        this.context = context;
    }

    @Override
    public void onFail(Exception e) {
        e.getMessage();
        // Every loader failure is reported with the same reason, so callers cannot tell failure
        // kinds apart.
        RecceOfflineManagerDivaRule.notifyFail(callback, "remote_fail");
    }

    @Override
    public void onSuccess(@Nullable final DDResource ddResource) {
        if (ddResource == null || TextUtils.isEmpty(ddResource.getVersion()) || TextUtils.isEmpty(ddResource.getLocalPath())) {
            RecceOfflineManagerDivaRule.notifyFail(callback, "remote_fail");
            return;
        }
        boolean isExist = RecceOfflineCacheManager.getInstance().isLatest(businessId, ddResource.getVersion());
        if (isExist) {
            // The retry creates a new RemoteLoadCallback with NET_FIRST, so a second
            // already-latest result ends here and there is at most one retry.
            if (strategy == DDLoadStrategy.NET_FIRST) {
                RecceOfflineManagerDivaRule.notifyFail(callback, "remote_fail");
            } else {
                RecceOfflineManagerDivaRule.loadResourceWithStrategy(context, businessId, DDLoadStrategy.NET_FIRST, callback);
            }
            return;
        }

        RecceOfflineNetFile file = new RecceOfflineNetFile(businessId, ddResource.getVersion(), ddResource.getLocalPath(), ddResource.getMd5());
        // The callback runs later, possibly on another thread, so success and failure go through
        // the notify helpers.
        file.asyncCanRead(context, false, (available, offlineFile) -> {
            if (available) {
                // Cached before notifying, so a later loadOfflineResource can find this file
                // locally among the net files.
                RecceOfflineNetCache.addNetFile(businessId, file);
                new StringBuilder()
                        .append("getRemoteRecceOffline: 拉取离线包成功，离线包 businessId is ")
                        .append(businessId).append(" version is ").append(ddResource.getVersion());
                RecceOfflineManagerDivaRule.notifySuccess(callback, ddResource.getLocalPath(), ddResource.getVersion(),
                        RecceOfflineManagerDivaRule.RecceOfflineSource.LATEST_NET);
            } else {
                // A download that cannot be read gets its own reason, separate from "remote_fail".
                RecceOfflineManagerDivaRule.notifyFail(callback, "recce_ddd_load_resource_file_unavailable");
            }
        });
    }
}
