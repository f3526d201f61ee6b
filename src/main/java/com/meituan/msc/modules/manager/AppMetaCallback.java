/*
 * Handles the result of a meta-info fetch for one app and records a received rollback version in
 * UsedVersionManager when the fetched data confirms it. On success, only the first app in the
 * returned list is checked. The version is added only if both that app's appId and its publishId
 * equal the values given to the constructor. On failure the error is logged and nothing is
 * recorded.
 */
package com.meituan.msc.modules.manager;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meituan.android.mercury.msc.adaptor.bean.MSCAppMetaInfo;
import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfo;
import com.meituan.android.mercury.msc.adaptor.callback.PackageLoader;
import com.meituan.android.mercury.msc.adaptor.core.MSCLoadExeption;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.List;

public final class AppMetaCallback implements PackageLoader {
    public final UsedVersionManager manager;
    /**
     * Compared against the publishId of the fetched app; fetchReceiveRollbackVersion passes its
     * version string here.
     */
    public final String publishId;
    public final String appId;

    @Override
    public final void onSuccess(@Nullable MSCMetaInfo metaInfo) {
        if (metaInfo != null) {
            List<MSCAppMetaInfo> apps = metaInfo.getMscApps();
            if (apps != null && !apps.isEmpty()) {
                MSCAppMetaInfo app = apps.get(0);
                if ((app != null) && (TextUtils.equals(app.getAppId(), appId)
                        && TextUtils.equals(app.getPublishId(), publishId))) {
                    manager.addReceiveRollbackVersion(appId, publishId);
                }
            }
        }
    }

    @Override
    public final void onFailure(MSCLoadExeption exception) {
        MSCLogger.info("MSCUsedVersionManager", "addReceiveRollbackVersionForBiz fail", exception);
    }

    public AppMetaCallback(UsedVersionManager manager, String appId, String publishId) {
        this.manager = manager;
        this.appId = appId;
        this.publishId = publishId;
    }
}
