package com.meituan.android.mercury.msc.adaptor.core;

import androidx.annotation.Nullable;

import com.meituan.android.mercury.msc.adaptor.bean.MSCAppMetaInfo;
import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfo;
import com.meituan.met.mercury.load.bean.ExtraParamsBean;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The meta info last received for each app, kept while the process lives, with the extra
 * parameters it was requested with (by parameter key).
 */
public final class MetaInfoCache {

    private static final Map<String, MSCAppMetaInfo> APPS = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, List<ExtraParamsBean>>> EXTRAS = new ConcurrentHashMap<>();

    private MetaInfoCache() {
    }

    /** Keeps every app of the meta info; extras (may be null) go with each of them. */
    public static void save(@Nullable MSCMetaInfo metaInfo, @Nullable Map<String, List<ExtraParamsBean>> extras) {
        if (metaInfo == null || metaInfo.getMscApps() == null) {
            return;
        }
        for (MSCAppMetaInfo app : metaInfo.getMscApps()) {
            if (app == null || app.getAppId() == null) {
                continue;
            }
            APPS.put(app.getAppId(), app);
            if (extras == null) {
                EXTRAS.remove(app.getAppId());
            } else {
                EXTRAS.put(app.getAppId(), extras);
            }
        }
    }

    /** The cached meta info of appId with that one app, the copy read marked as local; null when none is kept. */
    @Nullable
    public static MSCMetaInfo get(String appId) {
        MSCAppMetaInfo app = appId == null ? null : APPS.get(appId);
        if (app == null) {
            return null;
        }
        MSCMetaInfo metaInfo = new MSCMetaInfo();
        metaInfo.mscApps = Collections.singletonList(new MSCAppMetaInfo(app.getAppId(), app.getPublishId(),
                app.getVersion(), app.getIsPreset(), MSCAppMetaInfo.FROM_LOCAL, app.getAdvanceBuildConfig()));
        return metaInfo;
    }

    public static void clear() {
        APPS.clear();
        EXTRAS.clear();
    }
}
