package com.meituan.msc.modules.apploader.launchtasks;

import androidx.annotation.NonNull;

import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.update.MscAppInfo;
import com.meituan.msc.modules.update.bean.AppMetaInfo;

/**
 * The launch step that takes the app's fetched meta info into the engine's app info, where
 * FetchMetaInfoTask and the tasks after it read it.
 */
public final class MetaInfoLaunchTask {

    @NonNull
    public final MSCEngine engine;

    public MetaInfoLaunchTask(@NonNull MSCEngine engine) {
        this.engine = engine;
    }

    /** Stores the loaded meta info in the engine's app info; null (nothing loaded) keeps what is held. */
    public static void onMetaInfoLoaded(MetaInfoLaunchTask task, AppMetaInfo metaInfo) {
        MscAppInfo appInfo = task.engine.getAppInfo();
        if (appInfo != null && metaInfo != null) {
            appInfo.setMetaInfo(metaInfo);
        }
    }
}
