package com.meituan.android.common.locate.loader;

import com.meituan.android.common.locate.LocationLoaderFactory;

/**
 * The settings every strategy shares: how long a cached fix (cacheValid) or a marked fix
 * (markValid) stays usable, in milliseconds, the GPS distance gap in metres, and the caller's biz
 * id and privacy token.
 */
public abstract class BaseLocationStrategy implements LocationStrategy {
    public final LocationLoaderFactory.LoadStrategy strategy;
    protected long cacheValid = 30_000L;
    protected long markValid = 30_000L;
    protected float gpsDistanceGap = 10f;
    private String businessId;
    private String privacyToken;

    protected BaseLocationStrategy(LocationLoaderFactory.LoadStrategy strategy) {
        this.strategy = strategy;
    }

    public void setCacheValid(long cacheValid) {
        this.cacheValid = cacheValid;
    }

    public void setMarkValid(long markValid) {
        this.markValid = markValid;
    }

    public float getGpsDistanceGap() {
        return gpsDistanceGap;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setPrivacyToken(String privacyToken) {
        this.privacyToken = privacyToken;
    }

    @Override
    public String getBusinessId() {
        return businessId;
    }

    @Override
    public String getPrivacyToken() {
        return privacyToken;
    }
}
