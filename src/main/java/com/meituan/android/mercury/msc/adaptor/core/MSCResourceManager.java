package com.meituan.android.mercury.msc.adaptor.core;

import com.meituan.android.mercury.msc.adaptor.bean.MSCAppIdPublishId;
import com.meituan.android.mercury.msc.adaptor.bean.MSCAppMetaInfo;
import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfo;

import java.util.List;

/**
 * Checks mini-program versions against the meta info this process has received.
 */
public final class MSCResourceManager {

    private static final MSCResourceManager INSTANCE = new MSCResourceManager();

    public static MSCResourceManager getInstance() {
        return INSTANCE;
    }

    /**
     * True when the meta info of every listed app is kept with the listed publish id.
     */
    public boolean checkResources(List<MSCAppIdPublishId> apps) {
        for (MSCAppIdPublishId app : apps) {
            MSCMetaInfo metaInfo = MetaInfoCache.get(app.getAppId());
            if (metaInfo == null) {
                return false;
            }
            MSCAppMetaInfo kept = metaInfo.getMscApps().get(0);
            if (kept.getPublishId() == null || !kept.getPublishId().equals(app.getPublishId())) {
                return false;
            }
        }
        return true;
    }
}
