/*
 * Wraps a caller's UpdateResultCallback around a meta-info check and records the resolved meta
 * version on the engine's app info before forwarding the result. Results that did not come from
 * the cache go straight to the caller. Cached results are first checked against the user-specified
 * uuid, and if that check fails a network check is started through RetryCallback, which reports to
 * the same caller. Failures set the version to "-1" and are forwarded unchanged.
 */
package com.meituan.msc.modules.update.metainfo;

import androidx.annotation.NonNull;

import com.meituan.msc.modules.apploader.events.AppLoadException;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.bean.AppMetaInfo;
import com.meituan.msc.modules.update.bean.CheckUpdateParams;

public final class CheckUpdateCallback implements UpdateResultCallback<AppMetaInfo> {
    public final MetaInfoManager updateManager;
    public final MSCEngine engine;
    public final UpdateResultCallback callback;
    public final CheckUpdateParams params;

    public CheckUpdateCallback(MetaInfoManager updateManager, MSCEngine engine, UpdateResultCallback callback, CheckUpdateParams params) {
        this.updateManager = updateManager;
        this.engine = engine;
        this.callback = callback;
        this.params = params;
    }

    @Override
    public void onSuccess(@NonNull AppMetaInfo metaInfo) {
        if (engine != null && engine.getAppInfo() != null) {
            // The version is set before the caller is notified, so the caller already sees it,
            // even if a cached result is later re-checked.
            engine.getAppInfo().setMetaVersion(metaInfo.getVersion());
        }
        if (!metaInfo.isFromCache()) {
            callback.onSuccess(metaInfo);
        } else {
            // The engine's app info takes priority; params supply the uuid only when there is no
            // engine or app info.
            String uuidUserSpecified =
                    engine == null || engine.getAppInfo() == null ? params.getUuidUserSpecified() : engine.getAppInfo().getUuidUserSpecified();
            if (updateManager.isMetaInfoValid(metaInfo, uuidUserSpecified)) {
                callback.onSuccess(metaInfo);
            } else {
                // Cached meta info does not match, check again over the network
                MSCLogger.info("AppCheckUpdateManager", "retryCheckUpdateByNetwork", params.toString());
                // Passing this lets RetryCallback reuse this object's engine and caller callback
                // instead of copying them.
                updateManager.checkUpdateByNetwork(params.appId, params, new RetryCallback(this));
            }
        }
    }

    @Override
    public void onFail(String tag, AppLoadException ex) {
        // Overwrites any version set earlier, so a failed check does not leave the previous meta
        // version in place.
        if (engine != null && engine.getAppInfo() != null) engine.getAppInfo().setMetaVersion("-1");
        callback.onFail(tag, ex);
    }
}
