package com.meituan.android.mercury.msc.adaptor.core;

import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfo;
import com.meituan.android.mercury.msc.adaptor.callback.MSCMetaInfoCallback;

/** Reads an app's meta info from what was received before (MetaInfoCache). */
public final class MSCMetaInfoLoader {

    /** Code of a cache read that finds nothing for the app. */
    public static final short CODE_NO_CACHE = 6;

    private MSCMetaInfoLoader() {
    }

    public static void getCacheMetaWithAppId(String appId, MSCMetaInfoCallback callback) {
        MSCMetaInfo metaInfo = MetaInfoCache.get(appId);
        if (callback == null) {
            return;
        }
        if (metaInfo == null) {
            callback.onFailure(new MSCLoadExeption(CODE_NO_CACHE, "no cached metaInfo of " + appId));
        } else {
            callback.onSuccess(metaInfo);
        }
    }
}
