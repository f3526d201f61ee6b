/*
 * Forwards a PackageLoader meta-info result to MetaInfoManager and tags a success with a key fixed
 * at construction. A failure ignores the key and goes straight to onMetaInfoLoadFailed with the
 * stored UpdateResultCallback.
 */
package com.meituan.msc.modules.update.metainfo;

import androidx.annotation.Nullable;

import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfo;
import com.meituan.android.mercury.msc.adaptor.callback.PackageLoader;
import com.meituan.android.mercury.msc.adaptor.core.MSCLoadExeption;

public final class KeyedCheckUpdateCallback implements PackageLoader {
    public final MetaInfoManager metaInfoManager;
    /**
     * Passed as the key argument of onMetaInfoLoaded, so the loaded meta info is handled under
     * this value instead of the empty string that AppCheckUpdateCallback passes.
     */
    public final String key;
    public final UpdateResultCallback updateResultCallback;

    public KeyedCheckUpdateCallback(MetaInfoManager metaInfoManager, String key, UpdateResultCallback updateResultCallback) {
        this.metaInfoManager = metaInfoManager;
        this.key = key;
        this.updateResultCallback = updateResultCallback;
    }

    @Override // com.meituan.android.mercury.msc.adaptor.callback.PackageLoader
    public final void onFailure(MSCLoadExeption mSCLoadExeption) {
        MetaInfoManager.onMetaInfoLoadFailed(this.metaInfoManager, mSCLoadExeption, this.updateResultCallback);
    }

    @Override // com.meituan.android.mercury.msc.adaptor.callback.PackageLoader
    public final void onSuccess(@Nullable MSCMetaInfo mSCMetaInfo) {
        MetaInfoManager.onMetaInfoLoaded(this.metaInfoManager, this.key, mSCMetaInfo, this.updateResultCallback);
    }
}
