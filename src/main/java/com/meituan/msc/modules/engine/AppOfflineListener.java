/*
 * Handles the meta-info notice that app versions went offline. For each listed app it first asks
 * UsedVersionManager to fetch the rollback version for that app id and publish id. It then has
 * EngineManager destroy runtimes matching the same pair, using the offline destroy callback.
 */
package com.meituan.msc.modules.engine;

import com.meituan.android.mercury.msc.adaptor.bean.MSCAppIdPublishId;
import com.meituan.msc.modules.manager.UsedVersionManager;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.metainfo.MetaInfoManager;

import java.util.List;

public final class AppOfflineListener implements MetaInfoManager.AppOfflineObserver {


    @Override
    public final void onAppOffline(List<MSCAppIdPublishId> offlineAppList) {
        MSCLogger.info("RuntimeManager", "[MSC][MSCRuntime] app offline");
        for (MSCAppIdPublishId offline : offlineAppList) {
            // Null entries are skipped so one gap does not stop the rest of the list.
            if (offline == null) {
                continue;
            }
            UsedVersionManager.getInstance().fetchReceiveRollbackVersion(offline.getAppId(), offline.getPublishId(), true);
            String appId = offline.getAppId();
            String publishId = offline.getPublishId();
            EngineManager.destroyRuntimes(new EngineManager.AppVersionMatcher(appId, publishId),
                    new EngineManager.OfflineDestroyCallback());
        }
    }
}
