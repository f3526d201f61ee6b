/*
 * Adapts a PackageLoader meta-info load to the MetaInfoManager handlers and passes the caller's
 * UpdateResultCallback along with both outcomes. A failure is logged and then passed to
 * onMetaInfoLoadFailed. A success goes to onMetaInfoLoaded with an empty string as the key
 * argument.
 */
package com.meituan.msc.modules.update.metainfo;

import androidx.annotation.Nullable;

import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfo;
import com.meituan.android.mercury.msc.adaptor.callback.PackageLoader;
import com.meituan.android.mercury.msc.adaptor.core.MSCLoadExeption;
import com.meituan.msc.modules.reporter.MSCLogger;

public final class AppCheckUpdateCallback implements PackageLoader {
    public final MetaInfoManager metaInfoManager;
    public final UpdateResultCallback updateResultCallback;

    public AppCheckUpdateCallback(MetaInfoManager metaInfoManager, UpdateResultCallback updateResultCallback) {
        this.metaInfoManager = metaInfoManager;
        this.updateResultCallback = updateResultCallback;
    }

    @Override // com.meituan.android.mercury.msc.adaptor.callback.PackageLoader
    public final void onFailure(MSCLoadExeption mSCLoadExeption) {
        // The failure is logged before the handler is called, so the message is recorded even if
        // the handler throws.
        MSCLogger.log("AppCheckUpdateManager", "MSCMeteInfoFromS3 onFail " + mSCLoadExeption.getMessage());
        MetaInfoManager.onMetaInfoLoadFailed(this.metaInfoManager, mSCLoadExeption, this.updateResultCallback);
    }

    @Override // com.meituan.android.mercury.msc.adaptor.callback.PackageLoader
    public final void onSuccess(@Nullable MSCMetaInfo mSCMetaInfo) {
        // The meta info may be null and is passed through unchanged, so onMetaInfoLoaded must
        // handle a null value.
        MetaInfoManager.onMetaInfoLoaded(this.metaInfoManager, "", mSCMetaInfo, this.updateResultCallback);
    }
}
