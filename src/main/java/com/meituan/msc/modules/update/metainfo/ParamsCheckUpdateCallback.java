/*
 * Returns the result of a PackageLoader meta-info request made with CheckUpdateParams to
 * MetaInfoManager, together with the caller's UpdateResultCallback. A failure is forwarded
 * unchanged to onMetaInfoLoadFailed. A success goes to onMetaInfoLoaded, keyed by the app id from
 * the params.
 */
package com.meituan.msc.modules.update.metainfo;

import androidx.annotation.Nullable;

import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfo;
import com.meituan.android.mercury.msc.adaptor.callback.PackageLoader;
import com.meituan.android.mercury.msc.adaptor.core.MSCLoadExeption;
import com.meituan.msc.modules.update.bean.CheckUpdateParams;

public final class ParamsCheckUpdateCallback implements PackageLoader {
    public final MetaInfoManager metaInfoManager;
    public final CheckUpdateParams checkUpdateParams;
    public final UpdateResultCallback updateResultCallback;

    public ParamsCheckUpdateCallback(MetaInfoManager metaInfoManager, CheckUpdateParams checkUpdateParams, UpdateResultCallback updateResultCallback) {
        this.metaInfoManager = metaInfoManager;
        this.checkUpdateParams = checkUpdateParams;
        this.updateResultCallback = updateResultCallback;
    }

    @Override // com.meituan.android.mercury.msc.adaptor.callback.PackageLoader
    public final void onFailure(MSCLoadExeption mSCLoadExeption) {
        MetaInfoManager.onMetaInfoLoadFailed(this.metaInfoManager, mSCLoadExeption, this.updateResultCallback);
    }

    @Override // com.meituan.android.mercury.msc.adaptor.callback.PackageLoader
    public final void onSuccess(@Nullable MSCMetaInfo mSCMetaInfo) {
        // The app id is read only when the load succeeds, so checkUpdateParams must be non-null by
        // then. The failure path never reads it.
        MetaInfoManager.onMetaInfoLoaded(this.metaInfoManager, this.checkUpdateParams.getAppId(), mSCMetaInfo, this.updateResultCallback);
    }
}
