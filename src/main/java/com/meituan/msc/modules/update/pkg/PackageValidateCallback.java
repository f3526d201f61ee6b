/*
 * Sits between a resource download and a delegate callback, checking a successful resource before
 * passing it on. Failures and null resources go straight to the delegate. Otherwise up to three
 * checks run in order. The first one that fails hands the resource, package info, bizName, retry
 * flag and delegate to BasePackageLoader.onResourceInvalid, and the delegate is not called here.
 * Only a resource that passes every active check reaches delegate.onSuccess.
 */
package com.meituan.msc.modules.update.pkg;

import androidx.annotation.Nullable;

import com.meituan.android.mercury.msc.adaptor.callback.MSCLoadCallback;
import com.meituan.android.mercury.msc.adaptor.core.MSCLoadExeption;
import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.preload.MSCHornPreloadConfig;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

/**
 * 包的校验回调
 */
public final class PackageValidateCallback implements MSCLoadCallback {
    public final BasePackageLoader loadManager;
    public final PackageInfoWrapper packageInfo;
    public final MSCLoadCallback delegate;
    public final String bizName;
    public final boolean retryOnFail;
    public final String bizType;

    public PackageValidateCallback(BasePackageLoader loadManager, PackageInfoWrapper packageInfo, MSCLoadCallback delegate, String bizName, boolean retryOnFail, String bizType) {
        this.loadManager = loadManager;
        this.packageInfo = packageInfo;
        this.delegate = delegate;
        this.bizName = bizName;
        this.retryOnFail = retryOnFail;
        this.bizType = bizType;
    }

    @Override
    public final void onFail(MSCLoadExeption me) {
        delegate.onFail(me);
    }

    @Override
    public final void onSuccess(@Nullable DDResource ddResource) {
        // Null is not validated; it is forwarded as a success with no resource, leaving the
        // delegate to decide what that means.
        if (ddResource == null) {
            delegate.onSuccess(null);
        } else if (!BasePackageLoader.isResourceValid(loadManager, packageInfo.getPackageName(), ddResource)) {
            BasePackageLoader.onResourceInvalid(loadManager, ddResource, packageInfo, bizName, retryOnFail, delegate);
        } else if (!MSCHornRollbackConfig.isRollbackCheckResource() && !BasePackageLoader.isResourceFileValid(loadManager, packageInfo.getPackageName(), ddResource, bizType)) {
            BasePackageLoader.onResourceInvalid(loadManager, ddResource, packageInfo, bizName, retryOnFail, delegate);
        } else if (MSCHornPreloadConfig.enableDownloadBizCheck() && !loadManager.checkResource("downLoadBiz", packageInfo.getPackageName(), ddResource, false, false)) {
            BasePackageLoader.onResourceInvalid(loadManager, ddResource, packageInfo, bizName, retryOnFail, delegate);
        } else {
            delegate.onSuccess(ddResource);
        }
    }
}
