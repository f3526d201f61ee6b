/*
 * Receives the result of the network re-check started by CheckUpdateCallback, marks it as retried,
 * records its version on the engine's app info and forwards it to the original caller.
 */
package com.meituan.msc.modules.update.metainfo;

import androidx.annotation.NonNull;

import com.meituan.msc.modules.apploader.events.AppLoadException;
import com.meituan.msc.modules.update.bean.AppMetaInfo;

public final class RetryCallback implements UpdateResultCallback<AppMetaInfo> {
    public final CheckUpdateCallback checkCallback;

    public RetryCallback(CheckUpdateCallback checkCallback) {
        this.checkCallback = checkCallback;
    }

    @Override
    public void onSuccess(@NonNull AppMetaInfo metaInfo) {
        // Marks the result so later code can tell it came from a re-check.
        metaInfo.isHasRetryCheckUpdate = true;
        if (checkCallback.engine != null && checkCallback.engine.getAppInfo() != null) {
            checkCallback.engine.getAppInfo().setMetaVersion(metaInfo.getVersion());
        }
        checkCallback.callback.onSuccess(metaInfo);
    }

    @Override
    public void onFail(String tag, AppLoadException ex) {
        // Forwarded as is; unlike CheckUpdateCallback.onFail, the meta version is not reset here.
        checkCallback.callback.onFail(tag, ex);
    }
}
