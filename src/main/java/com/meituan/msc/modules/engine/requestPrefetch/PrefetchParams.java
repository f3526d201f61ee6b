/*
 * Mutable set of inputs for one prefetch. resolveUrl returns a non-empty overrideUrl first,
 * otherwise the PrefetchConfig URL, otherwise "" when no config is set.
 */
package com.meituan.msc.modules.engine.requestPrefetch;

import android.text.TextUtils;

import com.meituan.msc.modules.update.bean.AppMetaInfo;

public final class PrefetchParams {
    public String appId;
    public String path;
    public AppMetaInfo metaInfo;
    public String targetPath;
    public String overrideUrl;
    public String pageRoute;
    public int loadStatus;
    public PrefetchConfig prefetchConfig;

    public final String getPath() {
        return this.path;
    }

    public final String getTargetPath() {
        return this.targetPath;
    }

    public final String resolveUrl() {
        // TextUtils.isEmpty treats null and "" alike, so both fall through to the config URL.
        if (!TextUtils.isEmpty(this.overrideUrl)) {
            return this.overrideUrl;
        }
        PrefetchConfig prefetchConfig = this.prefetchConfig;
        return prefetchConfig != null ? prefetchConfig.getUrl() : "";
    }
}
