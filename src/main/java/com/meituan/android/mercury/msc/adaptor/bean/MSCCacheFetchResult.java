/*
 * Carries a cache fetch outcome: either the found app meta info or the reason no cache was used,
 * each set by its own constructor.
 */
package com.meituan.android.mercury.msc.adaptor.bean;

public final class MSCCacheFetchResult {
    public enum NoCacheReason {
        NO_CACHE,
        TIME_OUT,
        VERSION_INVALID,
        NOT_MATCH_RULER, //筛选器规则不匹配
        FORCE_UPDATE     //强制更新
    }

    public MSCAppMetaInfo appMetaInfo;
    public NoCacheReason noCacheReason;

    public MSCCacheFetchResult(MSCAppMetaInfo appMetaInfo) {
        this.appMetaInfo = appMetaInfo;
    }

    /**
     * The other field stays null here, so getAppMetaInfo returns null on a miss.
     */
    public MSCCacheFetchResult(NoCacheReason noCacheReason) {
        this.noCacheReason = noCacheReason;
    }

    public final MSCAppMetaInfo getAppMetaInfo() {
        return appMetaInfo;
    }

    public final NoCacheReason getNoCacheReason() {
        return noCacheReason;
    }
}
